/*
 * Keeps the app's music directories in the LPDBManager store: four default favourite sections, one
 * search-history directory and any number of user playlists. init seeds the defaults, creating
 * each only if a lookup by name and type finds nothing, so it can run again without duplicates.
 * Each directory's description holds a JSON DirectoryDetailsBean, which readers parse back through
 * toDetailsList before attaching the directory's music. Adding or removing music in a named
 * directory refreshes FavoritesRefresher, while search-history edits do not. getFavoriteSections
 * builds the favourites screen from the default names in array order.
 */
package com.galsaza.action.library;

import android.content.Context;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsdbkit.LPDBManager;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsdbkit.bean.DirectoryBean;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoritesRefresher;
import config.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicLibraryManager {
    private static MusicLibraryManager instance;
    private Context context;

    private MusicLibraryManager() {
    }

    /**
     * Index i here pairs with index i of defaultFavoriteDescriptions and becomes the stored index,
     * so both arrays must keep the same length and order; for example, "Liked songs" is stored
     * with index 1.
     */
    private String[] defaultFavoriteNames = {"Recently played", "Liked songs", "Playlists", "Station"};
    private String[] defaultFavoriteDescriptions = {"这是我最近播放的记录，可能有专辑、列表、单曲、电台等", "所有单曲都收藏在这里", "playlist都添加到这里", "radio、station都添加到这里"};

    /**
     * Each name is looked up under type "favorite" and created only when missing, so an existing
     * directory keeps its stored description even if the arrays change.
     */
    private void createDefaultFavorites() {
        if (AppConfig.debugEnabled) { }
        for (int i = 0; i < this.defaultFavoriteNames.length; i++) {
            String name = this.defaultFavoriteNames[i];
            List<DirectoryBean> directories = LPDBManager.getInstance().getDirectoryWithName(name, "favorite");
            if (directories == null || directories.isEmpty()) {
                DirectoryDetailsBean details = new DirectoryDetailsBean();
                details.setIndex(i);
                details.setName(name);
                details.setOther(this.defaultFavoriteDescriptions[i]);
                LPDBManager.getInstance().createDirectoryWithName(name, "favorite", JsonUtils.toJson(details));
            }
        }
    }

    private void createSearchHistoryFolder() {
        if (AppConfig.debugEnabled) { }
        // Same create-if-missing rule, with name "Search History", type "search history" and index
        // 0.
        List<DirectoryBean> directories = LPDBManager.getInstance().getDirectoryWithName("Search History", "search history");
        if (directories == null || directories.isEmpty()) {
            DirectoryDetailsBean details = new DirectoryDetailsBean();
            details.setIndex(0);
            details.setName("Search History");
            details.setOther("这是搜索历史文件夹");
            LPDBManager.getInstance().createDirectoryWithName("Search History", "search history", JsonUtils.toJson(details));
        }
    }

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static MusicLibraryManager getInstance() {
        if (instance == null) {
            synchronized (MusicLibraryManager.class) {
                if (instance == null) {
                    instance = new MusicLibraryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty list, never null. Null directories and descriptions that JsonUtils parses
     * to null are skipped; each surviving bean gets its music by the name stored in its JSON plus
     * the given type, not by the DirectoryBean itself.
     */
    private List<DirectoryDetailsBean> toDetailsList(List<DirectoryBean> directories, String type) {
        if (AppConfig.debugEnabled) { }
        List<DirectoryDetailsBean> result = new ArrayList<>();
        if (directories == null || directories.isEmpty()) {
            return result;
        } else {
            Iterator<DirectoryBean> it = directories.iterator();

            while (it.hasNext()) {
                DirectoryBean dir = it.next();
                if (dir != null) {
                    DirectoryDetailsBean details = JsonUtils.fromJson(dir.getListDescription(), DirectoryDetailsBean.class);
                    if (details != null) {
                        details.setItems(this.getMusicInDirectory(details.getName(), type));
                        result.add(details);
                    }
                }
            }

            return result;
        }
    }

    public void addMusicToDirectory(String directory, String type, LPPlayMusicList music) {
        if (AppConfig.debugEnabled) { }
        // The save comes first so the refresh sees the new entry.
        LPDBManager.getInstance().saveMusicToDirectoryWithName(directory, type, music);
        FavoritesRefresher.getInstance().refresh();
    }

    public void addToSearchHistory(LPPlayMusicList music) {
        if (AppConfig.debugEnabled) { }
        // Unlike addMusicToDirectory, this does not trigger a favourites refresh.
        LPDBManager.getInstance().saveMusicToDirectoryWithName("Search History", "search history", music);
    }

    public void clearSearchHistory() {
        if (AppConfig.debugEnabled) { }
        LPDBManager.getInstance().clearDirectory("Search History", "search history");
    }

    public void init(Context context) {
        // The context is stored before seeding; call init before reading sections, since
        // getDirectoryDetails returns null for any default directory not yet created.
        this.context = context;
        this.createDefaultFavorites();
        this.createSearchHistoryFolder();
    }

    public void removeFromSearchHistory(LPPlayMusicList music) {
        if (AppConfig.debugEnabled) { }
        LPDBManager.getInstance().deleteMusicWithDirectoryName("Search History", "search history", music);
    }

    public void removeMusicFromDirectory(LPPlayMusicList music, String directory, String type) {
        if (AppConfig.debugEnabled) { }
        LPDBManager.getInstance().deleteMusicWithDirectoryName(directory, type, music);
        FavoritesRefresher.getInstance().refresh();
    }

    /**
     * Returns one entry per default name, in array order, so four entries; an entry is null when
     * its directory is missing.
     */
    public List<DirectoryDetailsBean> getFavoriteSections() {
        if (AppConfig.debugEnabled) { }
        List<DirectoryDetailsBean> result = new ArrayList<>();
        String[] names = this.defaultFavoriteNames;
        int count = names.length;

        for (int i = 0; i < count; ++i) {
            String name = names[i];
            DirectoryDetailsBean dir;
            List playlists;
            if ("Playlists".equalsIgnoreCase(name)) {
                dir = this.getDirectoryDetails(name);
                // Fewer than 10 entries: the user's own playlists are listed here as well.
                if (dir != null && dir.getItems() != null && dir.getItems().size() < 10) {
                    // Each user playlist becomes a MyMusicContentBean carrying its name, its
                    // tracks and up to four cover images.
                    playlists = this.getPlaylists();
                    if (playlists != null) {
                        Iterator it = playlists.iterator();

                        while (it.hasNext()) {
                            DirectoryDetailsBean subItem = (DirectoryDetailsBean) it.next();
                            MyMusicContentBean playlistContent = new MyMusicContentBean();
                            playlistContent.setTrackName(subItem.getName());
                            playlistContent.setContentBeans(subItem.getItems());
                            if (subItem.getItems() != null && !subItem.getItems().isEmpty()) {
                                List<String> images = new ArrayList<>();
                                // More than three tracks gives the first four track images, one to
                                // three gives only the first, and an empty or null track list
                                // gives no images; for example, 5 tracks use tracks 0 to 3 and 2
                                // tracks use track 0.
                                if (subItem.getItems().size() > 3) {
                                    for (int imageIndex = 0; imageIndex < 4; ++imageIndex) {
                                        images.add(subItem.getItems().get(imageIndex).getTrackImage());
                                    }
                                } else {
                                    images.add(subItem.getItems().get(0).getTrackImage());
                                }

                                playlistContent.setImages(images);
                            }

                            // Appends to the list held in the section bean, after the stored
                            // entries; the size check ran once before the loop, so 9 stored
                            // entries and 3 playlists give 12 items.
                            dir.getItems().add(playlistContent);
                        }
                    }
                }

                // Added even when null, keeping the four positions fixed.
                result.add(dir);
            } else {
                dir = this.getDirectoryDetails(name);
                result.add(dir);
            }
        }

        return result;
    }

    public DirectoryDetailsBean getDirectoryDetails(String directory) {
        if (AppConfig.debugEnabled) { }

        // Searches type "favorite" only and returns the first match, or null when none parses.
        List<DirectoryBean> directories = LPDBManager.getInstance().getDirectoryWithName(directory, "favorite");
        List<DirectoryDetailsBean> details = this.toDetailsList(directories, "favorite");
        return details != null && !details.isEmpty() ? details.get(0) : null;
    }

    public boolean isMusicInDirectory(LPPlayMusicList music, String directory, String type) {
        if (AppConfig.debugEnabled) { }
        return LPDBManager.getInstance().isHaveMusicWithDirectoryName(directory, type, music);
    }

    public List<ContentBean> getMusicInDirectory(String directory, String type) {
        if (AppConfig.debugEnabled) { }
        return LPDBManager.getInstance().getMusicWithDirectoryName(directory, type);
    }

    public List<DirectoryDetailsBean> getPlaylists() {
        if (AppConfig.debugEnabled) { }
        // Lists every "my playlist" directory with its music attached.
        return this.toDetailsList(LPDBManager.getInstance().getDirectoryWithType("my playlist"), "my playlist");
    }

    /** Creates the user's playlist of that name (type "my playlist") unless it exists. */
    public void createPlaylist(String name) {
        // No index is set here, unlike the default and search-history directories.
        List<DirectoryBean> directories = LPDBManager.getInstance().getDirectoryWithName(name, "my playlist");
        if (directories == null || directories.isEmpty()) {
            DirectoryDetailsBean details = new DirectoryDetailsBean();
            details.setName(name);
            LPDBManager.getInstance().createDirectoryWithName(name, "my playlist", JsonUtils.toJson(details));
        }
    }

    public DirectoryDetailsBean getSearchHistory() {
        if (AppConfig.debugEnabled) { }
        // First search-history directory with its music, or null if none exists or its JSON does
        // not parse.
        List<DirectoryDetailsBean> details = this.toDetailsList(LPDBManager.getInstance().getDirectoryWithName("Search History", "search history"), "search history");
        return details != null && !details.isEmpty() ? details.get(0) : null;
    }
}
