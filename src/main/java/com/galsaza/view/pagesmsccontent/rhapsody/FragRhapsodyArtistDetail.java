/*
 * Shows two fixed rows, bio and related posts, followed by the artist's albums, all from a single
 * NapsterApi call. onRowClick tells the rows apart by position: rows 0 and 1 fetch their content
 * first and open their page only when it arrives, and any later row is an Album. setArtist should
 * run before loading, since load and pageTitle both read artist.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.action.rhapsody.ItemCallback;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.action.rhapsody.NapsterCharts;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Posts;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

/**
 * A Napster artist: its bio and the posts that tell of it, then the artist's albums; a tap opens
 * the bio, the posts or the album.
 */
public class FragRhapsodyArtistDetail extends RhapsodyListPage {
    private Artist artist = new Artist();

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected String pageTitle() {
        return artist.name;
    }

    @Override
    protected void load(final ListCallback callback) {
        NapsterApi.getArtistAlbums(artist.id, 100, new ListCallback<Album>() {
            @Override
            public void onSuccess(List<Album> albums) {
                // The two text rows go in before the albums, so positions 0 and 1 always mean bio
                // and posts. A null album list still yields those two rows.
                List<Object> rows = new ArrayList<>();
                rows.add(SkinResources2.getString("napster_Bio"));
                rows.add(SkinResources2.getString("napster_Related_Posts"));
                if (albums != null) {
                    rows.addAll(albums);
                }
                callback.onSuccess(rows);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed album load fails the whole list, so the bio and posts rows are not
                // shown either.
                callback.onFailure(throwable);
            }
        });
    }

    @Override
    protected void onRowClick(int position, Object row) {
        if (position == 0) {
            NapsterCharts.getArtistBlurb(artist.id, new ItemCallback<String>() {
                @Override
                public void onSuccess(String blurb) {
                    FragRhapsodyBiosBlurbs bio = new FragRhapsodyBiosBlurbs();
                    bio.setArtistBlurb(artist, blurb);
                    openPage(bio);
                }

                // When the blurb request fails, no page opens and nothing is shown.
                @Override
                public void onFailure(Throwable throwable) {
                }
            });
        } else if (position == 1) {
            NapsterCharts.getArtistPosts(artist.id, 50, new ListCallback<Posts>() {
                @Override
                public void onSuccess(List<Posts> posts) {
                    FragRhapsodyRelatedPosts related = new FragRhapsodyRelatedPosts();
                    related.setPosts(posts);
                    openPage(related);
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
        } else {
            // Rows from position 2 onward are the albums added in load, so the cast to Album
            // holds.
            FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
            detail.setAlbum((Album) row);
            openPage(detail);
        }
    }
}
