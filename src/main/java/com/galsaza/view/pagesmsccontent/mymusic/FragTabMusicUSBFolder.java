/*
 * The tracks of the USB disk play queue are listed, with each row offering play and a "more" menu.
 * The tracks come from setTrackList or saved state when available. Otherwise they are fetched from
 * the current player's queue, and each fetched track is tagged with source type "USBDiskQueue".
 * onCreateView inflates the root view once and reuses it, then runs findViews, bindListeners and
 * applyViewSettings in that order. Playing a row asks PlaybackService to play that index of the
 * "USBDiskQueue" queue.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.utils.AlbumRepository;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.adapter.AlbumInfoAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.utils.ui.ViewUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

public class FragTabMusicUSBFolder extends FragTabLocBase {
   /**
    * Inflated once and reused each time the fragment's view is recreated.
    */
   View rootView;
   ListView listView;
   AlbumInfoAdapter adapter;
   TextView titleView = null;
   /**
    * Tracks supplied by the caller or restored from state. When null, onActivityCreated fetches
    * the queue instead.
    */
   List<AlbumInfo> trackList = null;
   private Button backButton;
   private Button moreButton;
   View header;
   /**
    * The no-argument Handler binds to the looper of the thread that constructs the fragment. Queue
    * callbacks post their UI work through it.
    */
   Handler handler = new Handler();
   private Resources resources = null;

   /**
    * Without a current server nothing happens and no dialog is shown. Otherwise the loading dialog
    * is dismissed on every outcome: empty result, failure or success.
    */
   private void loadTrackQueue() {
      PlayerService ps = WAApplication.instance.getCurrentServer();
      if(ps != null) {
         WAApplication.instance.toggleLoadingDialog(this.getActivity(), true, SkinResources2.getString("mymusic_Loading____"));
         final Runnable hideLoading = new Runnable() {
            @Override
            public void run() {
               WAApplication.instance.toggleLoadingDialog(FragTabMusicUSBFolder.this.getActivity(), false, null);
            }
         };
         ps.fetchCurrentQueue(new PlayerService.PlayerQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem result) {
               List<AlbumInfo> tracksList = result.tracksList;
               // A null or empty queue only hides the dialog, and the adapter keeps whatever it
               // already showed.
               if(tracksList == null || tracksList.size() == 0) {
                  FragTabMusicUSBFolder.this.handler.post(hideLoading);
                  return;
               }

               Iterator<AlbumInfo> iterator = tracksList.iterator();

               // Tracks are tagged with the queue name, the same name playQueueAt uses.
               while(iterator.hasNext()) {
                  AlbumInfo info = iterator.next();
                  info.sourceType = "USBDiskQueue";
               }

               // The data is set on the callback thread, but the list refresh and the dialog
               // dismissal are posted through handler.
               FragTabMusicUSBFolder.this.adapter.setData(tracksList);
               FragTabMusicUSBFolder.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     FragTabMusicUSBFolder.this.adapter.notifyDataSetChanged();
                     WAApplication.instance.toggleLoadingDialog(FragTabMusicUSBFolder.this.getActivity(), false, null);
                  }
               });

            }

            @Override
            public void onFailure(Throwable e) {
               FragTabMusicUSBFolder.this.handler.post(hideLoading);
            }
         });
      }

   }

   @Override
   public void onViewDetached() {
      super.onViewDetached();
      this.adapter.getData().remove(moreTarget.albumInfo);
      this.adapter.notifyDataSetChanged();
   }

   /**
    * Call before onActivityCreated to show these tracks without fetching. This list is also what
    * onSaveInstanceState stores.
    */
   public void setTrackList(List<AlbumInfo> trackList) {
      this.trackList = trackList;
   }

   @Override
   public void bindListeners() {
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FragmentNavigator.popBack(FragTabMusicUSBFolder.this.getParentFragment());
         }
      });
      // The album option is shown only when the album name has non-blank text. An album of "  "
      // trims to empty and hides it.
      this.adapter.setItemSelectListener(new AlbumInfoAdapter.ItemSelectListener() {
         @Override
         public void onItemSelect(int position, List<AlbumInfo> trackList) {
            FragTabMusicUSBFolder.this.setMoreTrackList(trackList, position);
            FragTabMusicUSBFolder.this.setRemoveOptionVisible(false);
            FragTabMusicUSBFolder.this.resetMoreMenu();
            FragTabMusicUSBFolder.this.setArtistOptionVisible(true);
            if(trackList.get(position).album != null && trackList.get(position).album.trim().length() != 0) {
               FragTabMusicUSBFolder.this.setAlbumOptionVisible(true);
            } else {
               FragTabMusicUSBFolder.this.setAlbumOptionVisible(false);
            }

            FragTabMusicUSBFolder.this.showMoreMenu(FragTabMusicUSBFolder.this.listView);
         }
      });
      // The adapter position is used directly as the index into the "USBDiskQueue" queue.
      this.adapter.setItemPlayListener(new AlbumInfoAdapter.ItemPlayListener() {
         @Override
         public void onItemPlay(int position, List<AlbumInfo> trackList) {
            PlaybackService.playQueueAt("USBDiskQueue", position);
            AlbumRepository.add(trackList.get(position));
            FragTabMusicUSBFolder.this.showPlayingView();
         }
      });
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      List tracksList = this.trackList;
      if(tracksList != null) {
         this.adapter.setData(tracksList);
         this.adapter.notifyDataSetChanged();
      } else {
         this.loadTrackQueue();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Restores the list written in onSaveInstanceState, so a recreated fragment skips the fetch
      // when a list was supplied.
      if(savedInstanceState != null) {
         this.trackList = (List)savedInstanceState.getSerializable("trackList");
      }

   }

   /**
    * The cached view is detached from its old parent first, because Android refuses to add a view
    * that already has a parent.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.frag_music_folder_playing_details, null);
      } else if(this.rootView.getParent() != null) {
         ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
      }

      // findViews builds a new adapter on each call, so onActivityCreated or a fetch must fill it
      // again.
      this.findViews();
      this.bindListeners();
      this.applyViewSettings();
      return this.rootView;
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Only a list given through setTrackList or restored is saved. A fetched queue goes into the
      // adapter, not trackList.
      outState.putSerializable("trackList", (Serializable)this.trackList);
   }

   @Override
   public void applyViewSettings() {
      ViewUtils.setupView(this.rootView, true);
      LayoutUtils.applyLayout((ViewGroup)this.rootView);
      this.releaseResources();
   }

   private void releaseResources() {
   }

   /**
    * The header more button is hidden, rows get no more button through TYPE_INVISIBLE, and the
    * title is a fixed skin string.
    */
   @Override
   public void findViews() {
      this.resources = WAApplication.instance.getResources();
      this.header = this.rootView.findViewById(R.id.vheader);
      this.listView = (ListView)this.rootView.findViewById(R.id.vlist);
      this.backButton = (Button)this.rootView.findViewById(R.id.vback);
      this.moreButton = (Button)this.rootView.findViewById(R.id.vmore);
      this.moreButton.setVisibility(View.INVISIBLE);
      this.adapter = new AlbumInfoAdapter(this.getActivity());
      this.adapter.setViewMoreType(AlbumInfoAdapter.ViewMoreType.TYPE_INVISIBLE);
      this.listView.setAdapter(this.adapter);
      this.titleView = (TextView)this.rootView.findViewById(R.id.vtitle);
      this.titleView.setText(SkinResources2.getString("mymusic_USB_Disk"));
      this.initPageView(this.rootView);
   }

   /**
    * On a fragment-hide menu event, a list refresh is posted through handler.
    */
   @Override
   public void update(Observable observable, Object data) {
      super.update(observable, data);
      if(data != null && data instanceof MessageMenuObject) {
         MessageMenuType type = ((MessageMenuObject)data).getType();
         if(type.equals(MessageMenuType.TYPE_FRAGMENT_HIDE) && this.handler != null) {
            this.handler.post(new Runnable() {
               @Override
               public void run() {
                  if(FragTabMusicUSBFolder.this.adapter != null) {
                     FragTabMusicUSBFolder.this.adapter.notifyDataSetChanged();
                  }

               }
            });
         }
      }

   }
}
