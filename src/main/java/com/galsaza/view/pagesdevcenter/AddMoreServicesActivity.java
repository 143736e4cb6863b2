package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.local_music.MusicServiceLoader;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the source menu's "add more services" entry: every music service of the menu, each
 * marked shown or hidden; a tap adds it to the menu or takes it away.
 */
public class AddMoreServicesActivity extends FragmentActivity {
    private View page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = FragUtils.simplePage(this, SkinResources2.getString("content_Add_More_Services"), rows(),
                (parent, view, position, id) -> {
                    String type = MusicServiceLoader.allServices().get(position)[0];
                    MusicServiceLoader.setEnabled(this, type, !MusicServiceLoader.isEnabled(this, type));
                    FragUtils.setRows(page, rows(), null);
                    MenuSlideManager.getInstance().refreshMenu();
                });
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String[] service : MusicServiceLoader.allServices()) {
            rows.add((MusicServiceLoader.isEnabled(this, service[0]) ? "\u2713 " : "+ ") + service[1]);
        }
        return rows;
    }
}
