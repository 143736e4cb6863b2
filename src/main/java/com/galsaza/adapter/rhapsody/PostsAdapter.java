package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.rhapsody.Posts;

/**
 * Rows of a list of Napster posts (below the list's header row): each post's name, description
 * and picture.
 */
public class PostsAdapter extends ContentAdapter<Posts> {

    public PostsAdapter(Fragment page) {
        super(page.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Posts post = getItem(position);
        return bindRow(convertView, parent, post.name, post.description, post.imageUrl == null ? "" : post.imageUrl, null);
    }
}
