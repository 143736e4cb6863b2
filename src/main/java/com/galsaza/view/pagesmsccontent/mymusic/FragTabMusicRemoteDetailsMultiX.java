/*
 * A UPnP media server container is browsed in pages of 2000 entries, filtered, and listed; a row
 * can then be opened as a sub-container, played as part of a playlist, or handed to the alarm
 * picker. The first page is loaded in onActivityCreated, unless setPendingItems supplied
 * ready-made entries. Paging uses the main-thread handler. Message 1 runs loadPage for pageIndex,
 * which starts a TreeBrowse whose displayNodes callback feeds onBrowseResult. That method queues
 * an append to items and then message 2, which rebuilds the adapter. setDevice, setContainerId and
 * setTitle must be called before the view is created, because findViews and loadPage read those
 * fields.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.utils.AlbumRepository;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.DeviceServerDetailsMultiXAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ContentItem;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASSearch;
import com.galsaza.view.pagesmsccontent.mymusic.upnp.browse.UpnpBrowseHelper;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class FragTabMusicRemoteDetailsMultiX extends FragTabLocBase {
   Device device;
   String title;
   private ImageView selectLine;
   TextView titleView;
   Button searchButton;
   Button backButton;
   View header;
   DeviceServerDetailsMultiXAdapter adapter;
   /**
    * Object ID of the container to browse. The constructor sets it to "0".
    */
   private String containerId;
   private boolean titleEnabled;
   /**
    * When non-null, onActivityCreated shows these entries and does not browse the server.
    */
   private ArrayList<ContentItem> pendingItems;
   /**
    * Handler on the main looper. Message 1 loads page pageIndex, and message 2 refills the adapter
    * from items.
    */
   Handler handler;
   private TextView emptyLabel;
   /**
    * Zero-based page number. Each page covers 2000 entries, so page 2 starts at offset 4000.
    */
   private int pageIndex;
   /**
    * Entries from every page loaded so far. Appends are posted to handler, so the list is only
    * changed on the main thread, where message 2 also reads it.
    */
   List<ContentItem> items;

   public FragTabMusicRemoteDetailsMultiX() {
      super();

      this.title = "";
      this.selectLine = null;
      this.titleView = null;
      this.containerId = "0";
      this.titleEnabled = false;
      // Binding to the main looper means work queued from any thread, including browse callbacks,
      // runs on the UI thread.
      this.handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
               case 1:
                  // The page index is read when the message is handled, not when it was sent.
                  FragTabMusicRemoteDetailsMultiX.this.loadPage(FragTabMusicRemoteDetailsMultiX.this.pageIndex);
                  break;
               case 2:
                  // The adapter is refilled with the whole accumulated list, so after loading page
                  // 1 it shows the rows of pages 0 and 1 together.
                  FragTabMusicRemoteDetailsMultiX.this.adapter.clear();
                  FragTabMusicRemoteDetailsMultiX.this.adapter.addAll(FragTabMusicRemoteDetailsMultiX.this.items);
                  FragTabMusicRemoteDetailsMultiX.this.adapter.notifyDataSetChanged();
            }
         }
      };
      this.emptyLabel = null;
      this.items = new ArrayList();
      this.pageIndex = 0;
   }

   private boolean isDeviceNull() {
      Device d = this.device;
      return d == null;
   }

   /**
    * Opens search on the same device. Inside a parent fragment it navigates through that parent.
    * Otherwise it adds the search fragment to R.id.vfrag and hides this fragment instead of
    * removing it.
    */
   private void openSearch(View v) {
      FragNASSearch frag = new FragNASSearch();
      frag.setDevice(this.device);
      if (this.getParentFragment() != null) {
         FragmentNavigator.addFragment(this.getParentFragment(), frag, true);
      } else {
         FragmentHelper.addFragment(this.getActivity(), R.id.vfrag, frag, true);
         FragmentHelper.hideFragment(this.getActivity(), this);
      }

   }

   /**
    * Each early exit calls finishLoading so the pull-to-refresh footer stops. Only the
    * missing-service exit also dismisses the loading dialog here.
    */
   private void loadPage(int index) {
      if(this.isDeviceNull()) {
         this.finishLoading();
         LogManager.Logger2.e("MediaServer", "Music Remote Media Server Null.");
      } else {
         Device d = this.device;
         if(d == null) {
            LogManager.Logger2.e("MediaServer", "Music Remote device Null.");
         } else {
            // The ContentDirectory service is looked up by its UDA service type built from the
            // header string.
            Service service = d.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
            if(service == null) {
               WAApplication.instance.toggleLoadingDialog(this.getActivity(), false, null);
               this.finishLoading();
               LogManager.Logger2.e("MediaServer", "Music Remote service Null.");
            } else {
               AndroidUpnpService upnpService = WAApplication.instance.upnpService;
               if(upnpService == null) {
                  this.finishLoading();
                  LogManager.Logger2.e("MediaServer", "Music Remote upnpService Null.");
               } else {
                  // A bare Container carrying only the ID is enough to name what to browse.
                  Container currentContainer = new Container();
                  currentContainer.setId(this.containerId);
                  // Browses the container one page of 2000 entries at a time
                  org.teleal.cling.support.contentdirectory.tree.TreeBrowse callback = new org.teleal.cling.support.contentdirectory.tree.TreeBrowse(service, index * 2000, 2000, currentContainer) {
                     @Override
                     public void failure(org.teleal.cling.model.action.ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        super.failure(invocation, operation, defaultMsg);
                        StringBuilder sb = new StringBuilder();
                        sb.append("FragTabMusicRemoteDetailsMultiX:ContentBrowseActionCallbackImpl failure:");
                        // The UPnP response text is logged when there is one; otherwise the
                        // library's default message is logged.
                        String msg = operation != null?operation.toString():defaultMsg;
                        sb.append(msg);
                        LogManager.Logger2.e("MediaServer", sb.toString());
                        // pageIndex is rolled back so the next load-more retries the same page. If
                        // page 3 fails, pageIndex becomes 2, and the next onLoadMore raises it to
                        // 3 again. A failure on page 0 leaves it at 0.
                        if(index > 0) {
                           FragTabMusicRemoteDetailsMultiX.this.pageIndex = index - 1;
                        }
                        WAApplication.instance.toggleLoadingDialog(FragTabMusicRemoteDetailsMultiX.this.getActivity(), false, null);
                        FragTabMusicRemoteDetailsMultiX.this.finishLoading();
                        FragTabMusicRemoteDetailsMultiX.this.updateEmptyView();
                     }

                     @Override
                     public void displayNodes(ArrayList<ContentItem> currentPageItems) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("FragTabMusicRemoteDetailsMultiX:ContentBrowseActionCallbackImpl receive callback size:");
                        // A null page is logged as size 0. onBrowseResult handles null itself.
                        int size = currentPageItems != null?currentPageItems.size():0;
                        sb.append(size);
                        LogManager.Logger2.e("MediaServer", sb.toString());
                        WAApplication.instance.toggleLoadingDialog(FragTabMusicRemoteDetailsMultiX.this.getActivity(), false, null);
                        FragTabMusicRemoteDetailsMultiX.this.finishLoading();
                        // This runs on whatever thread delivers the callback, which is why
                        // onBrowseResult changes items and views only through handler.
                        FragTabMusicRemoteDetailsMultiX.this.onBrowseResult(currentPageItems);
                     }
                  };
                  upnpService.getControlPoint().execute(callback);
               }
            }
         }
      }
   }

   /**
    * Non-container entries are always kept. A container is kept if DIDLContentScanner.isIncluded
    * accepts it, or if both isExcluded and isIgnored reject it. A container entry with a null
    * getContainer is dropped. Null or empty input leaves items as they are and only refreshes the
    * empty label.
    */
   private void onBrowseResult(ArrayList<ContentItem> contentItems) {
      if(contentItems != null && contentItems.size() != 0) {
         List filterList = new ArrayList();
         Iterator iterator = contentItems.iterator();

         while(iterator.hasNext()) {
            ContentItem item = (ContentItem)iterator.next();
            if(item.isContainer()) {
               Container c = item.getContainer();
               if(c != null) {
                  boolean isTrackList = DIDLContentScanner.isIncluded(c);
                  boolean isArtLsit = DIDLContentScanner.isExcluded(c);
                  boolean isAlbumList = DIDLContentScanner.isIgnored(c);
                  if(isTrackList) {
                     filterList.add(item);
                  } else if(!isArtLsit && !isAlbumList) {
                     filterList.add(item);
                  }
               }
            } else {
               filterList.add(item);
            }
         }

         if(this.items == null) {
            this.items = new ArrayList();
         }

         // filterList is captured by the runnable and appended on the main thread, so it never
         // races the adapter reading items.
         this.handler.post(new Runnable() {
            @Override
            public void run() {
               FragTabMusicRemoteDetailsMultiX.this.items.addAll(filterList);
            }
         });
         // The empty-label runnable is queued after the append and before message 2. It therefore
         // already sees the new rows.
         this.updateEmptyView();
         // The append and the rebuild are both queued on the UI thread, in that order.
         this.handler.sendEmptyMessage(2);
      } else {
         // For an empty page the label appears only if no earlier page added rows.
         this.updateEmptyView();
         LogManager.Logger2.e("MediaServer", "contentItems empty");
      }

   }

   /**
    * A null or empty title shows as an empty string.
    */
   private void updateTitle(boolean changeBackground) {
      String title = "";
      if(!StringUtils.isEmpty(this.title)) {
         title = this.title;
      }

      this.titleView.setText(title);
   }

   /**
    * The tracks and their source are wrapped into an AlarmContextItem for the hosting
    * AlarmMusicSelectActivity. The preset index is one-based, so track position 0 is sent as 1.
    * The cast holds because the only caller checks the activity type with instanceof first.
    */
   private void returnToAlarm(List<AlbumInfo> trackList, String deviceName, SourceItemBase sourceBase, int trackPosition) {
      if(this.device != null) {
         SourceAlbumInfo info = new SourceAlbumInfo(sourceBase, trackList);
         AlarmContextItem item = new AlarmContextItem("UPnPServer", info);
         item.setName(deviceName);
         item.setPresetIndex(trackPosition + 1);
         ((AlarmMusicSelectActivity)this.getActivity()).onMusicSelected(item);
      }

   }

   /**
    * Posted to the main thread. The label is hidden when items has at least one entry and shown
    * otherwise, including when items is null.
    */
   private void updateEmptyView() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            if(FragTabMusicRemoteDetailsMultiX.this.items != null && FragTabMusicRemoteDetailsMultiX.this.items.size() > 0) {
               FragTabMusicRemoteDetailsMultiX.this.emptyLabel.setVisibility(View.GONE);
            } else {
               FragTabMusicRemoteDetailsMultiX.this.emptyLabel.setVisibility(View.VISIBLE);
            }

         }
      });
   }

   private void setupTheme() {
      this.setupListTheme(this.contentView, ThemeColors.tabTextColor);
   }

   /**
    * Stores the list and the clicked index for the options popup, hides the remove, artist and
    * album options, and shows the popup anchored on the list.
    */
   public void onAlbumSelected(int index, List<AlbumInfo> trackList) {
      this.setOptionAlbums(trackList, index);
      this.setRemoveOptionVisible(false);
      this.resetMoreMenu();
      this.setArtistOptionVisible(false);
      this.setAlbumOptionVisible(false);
      this.showOptionsPopup(this.contentListView);
   }

   /**
    * Must be set before onActivityCreated queues the first load. Otherwise the browse uses the
    * default "0".
    */
   public void setContainerId(String cantainerId) {
      this.containerId = cantainerId;
   }

   /**
    * Entries given here are shown directly, bypassing the first network browse.
    */
   public void setPendingItems(ArrayList<ContentItem> items) {
      this.pendingItems = items;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setDevice(Device device) {
      this.device = device;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.frag_music_remote_details_multix;
   }

   /**
    * Uses searchButton, backButton, refreshLayout and the adapter created in findViews, so
    * findViews must have run first.
    */
   @Override
   public void bindListeners() {
      this.searchButton.setOnClickListener((v) -> {
         this.openSearch(v);
      });
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(FragTabMusicRemoteDetailsMultiX.this.getParentFragment() != null) {
               FragmentNavigator.popBack(FragTabMusicRemoteDetailsMultiX.this.getParentFragment());
            } else {
               FragmentHelper.popBack(FragTabMusicRemoteDetailsMultiX.this.getActivity());
            }

         }
      });
      // Load-more advances one page and queues message 1. Pull-down refresh only ends the gesture
      // and reloads nothing.
      this.refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
         @Override
         public void onLoadMore(PullToRefreshLayout pullToRefreshView) {
            FragTabMusicRemoteDetailsMultiX.this.pageIndex = FragTabMusicRemoteDetailsMultiX.this.pageIndex + 1;
            FragTabMusicRemoteDetailsMultiX.this.handler.sendEmptyMessage(1);
         }

         @Override
         public void onRefresh(PullToRefreshLayout pullToRefreshView) {
            pullToRefreshView.refreshCompleted();
         }
      });
      this.adapter.setItemSelectListener(new DeviceServerDetailsMultiXAdapter.ItemSelectListener() {
         @Override
         public void onItemSelect(int position, ContentItem item) {
            // The list holds one AlbumInfo for every adapter row, with none skipped, so position
            // still points at the clicked row.
            List albumsList = new ArrayList();
            if(FragTabMusicRemoteDetailsMultiX.this.adapter == null) {
               return;
            }

            int total = FragTabMusicRemoteDetailsMultiX.this.adapter.getCount();

            for(int i = 0; i < total; ++i) {
               AlbumInfo info = AlbumInfo.convertFromItem(FragTabMusicRemoteDetailsMultiX.this.adapter.getItem(i).getItem());
               albumsList.add(info);
            }

            FragTabMusicRemoteDetailsMultiX.this.onAlbumSelected(position, albumsList);
         }
      });
      this.adapter.setItemPlayListener(new DeviceServerDetailsMultiXAdapter.ItemPlayListener() {
         @Override
         public void onItemPlay(int position, ContentItem item) {
            // A container row opens a nested browse through UpnpBrowseHelper. A track row starts a
            // playlist built from the track rows.
            if(FragTabMusicRemoteDetailsMultiX.this.adapter != null && FragTabMusicRemoteDetailsMultiX.this.adapter.getCount() != 0) {
               int total = FragTabMusicRemoteDetailsMultiX.this.adapter.getCount();
               if(FragTabMusicRemoteDetailsMultiX.this.adapter.getCount() >= position) {
                  ContentItem nItem = FragTabMusicRemoteDetailsMultiX.this.adapter.getItem(position);
                  if(nItem.isContainer()) {
                     UpnpBrowseHelper.openContainer(FragTabMusicRemoteDetailsMultiX.this.device, UpnpBrowseHelper.createBrowseItem(nItem), FragTabMusicRemoteDetailsMultiX.this.getParentFragment(), FragTabMusicRemoteDetailsMultiX.this.getActivity(), R.id.vfrag);
                  } else {
                     List albumsList = new ArrayList();

                     // Containers, null rows and placeholders are left out of the playlist, so
                     // position is remapped. For rows [container, A, placeholder, B], clicking B
                     // at position 3 gives the list [A, B] with position 1.
                     for(int playItem = 0; playItem < total; ++playItem) {
                        ContentItem iterator = FragTabMusicRemoteDetailsMultiX.this.adapter.getItem(playItem);
                        if(iterator != null && !iterator.isContainer() && !iterator.isPlaceholder()) {
                           if(nItem == iterator) {
                              position = albumsList.size();
                           }

                           AlbumInfo info = AlbumInfo.convertFromItem(iterator.getItem());
                           albumsList.add(info);
                        }
                     }

                     // Playback needs the device, whose friendly name becomes the source name.
                     if(FragTabMusicRemoteDetailsMultiX.this.device != null) {
                        String deviceName = FragTabMusicRemoteDetailsMultiX.this.device.getDetails().getFriendlyName();
                        SourceItemBase sourceBase = new SourceItemBase();
                        sourceBase.Name = deviceName;
                        sourceBase.Source = "UPnPServer";
                        sourceBase.SearchUrl = "";
                        sourceBase.isRadio = false;
                        sourceBase.isLogin = 0;
                        sourceBase.sourceVersion = "1.0";
                        sourceBase.userID = "";
                        // When the host is the alarm music picker, the selection is returned to
                        // it. Otherwise playback starts and the chosen track is recorded in
                        // AlbumRepository.
                        if(FragTabMusicRemoteDetailsMultiX.this.getActivity() instanceof AlarmMusicSelectActivity) {
                           FragTabMusicRemoteDetailsMultiX.this.returnToAlarm(albumsList, deviceName, sourceBase, position);
                        } else {
                           PlaybackService.playSourceTracks(sourceBase, albumsList, position);
                           AlbumRepository.add((AlbumInfo) albumsList.get(position));
                           FragTabMusicRemoteDetailsMultiX.this.showPlayingView();
                        }
                     }

                  }
               }
            }
         }
      });
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      if(this.pendingItems == null) {
         WAApplication.instance.toggleLoadingDialog(this.getActivity(), true, SkinResources2.getString("vtuner_Loading____"));
         // Loading goes through message 1, so it runs after the current main-thread work. It loads
         // pageIndex, which is 0 for a new instance.
         this.handler.sendEmptyMessage(1);
      } else {
         this.onBrowseResult(this.pendingItems);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Setting titleEnabled here, before the view exists, lets findViews write the title.
      this.titleEnabled = true;
      // When recreated from saved state, the title is taken from the "detailTitle" key.
      if(savedInstanceState != null) {
         this.title = savedInstanceState.getString("detailTitle");
      }

   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void applyViewSettings() {
      ViewUtils.setupView(this.contentView, true);
      this.setupTheme();
   }

   /**
    * The search button stays invisible unless the device is a RemoteDevice. It becomes visible
    * only when one of its services is ContentDirectory with a Search action and
    * device.j.isbSupportSearch() returns true.
    */
   @Override
   public void findViews() {
      this.selectLine = (ImageView)this.contentView.findViewById(R.id.tv_select_line);
      this.header = this.contentView.findViewById(R.id.vheader);
      this.backButton = (Button)this.contentView.findViewById(R.id.vback);
      this.titleView = (TextView)this.contentView.findViewById(R.id.vtitle);
      this.emptyLabel = (TextView)this.contentView.findViewById(R.id.id_emptylabel);
      this.searchButton = (Button)this.contentView.findViewById(R.id.vmore);
      this.searchButton.setVisibility(View.INVISIBLE);
      Device currentDevice = this.device;
      if(currentDevice instanceof RemoteDevice) {
         RemoteDevice device = (RemoteDevice)currentDevice;
         RemoteService[] services = device.getServices();
         if(services != null) {
            int length = services.length;

            for(int i = 0; i < length; ++i) {
               RemoteService obj = services[i];
               if(obj != null && obj.getServiceType() != null && "ContentDirectory".equals(obj.getServiceType().getType()) && obj.getAction("Search") != null && device.j.isbSupportSearch()) {
                  this.searchButton.setVisibility(View.VISIBLE);
                  this.searchButton.setBackgroundResource(R.drawable.select_lpms_header_search);
               }
            }
         }
      }

      LayoutUtils.applyLayout((ViewGroup)this.contentView);
      if(this.titleEnabled) {
         this.updateTitle(true);
      }

      this.initPageView(this.contentView);
      this.selectLine.setVisibility(View.VISIBLE);
      this.initRefreshLayout(this.contentView);
      // The adapter only exists from this point. bindListeners and message 2 both depend on
      // findViews having run.
      this.adapter = new DeviceServerDetailsMultiXAdapter(this.getActivity(), 17367043);
      this.contentListView.setAdapter(this.adapter);
      this.emptyLabel.setText(SkinResources2.getString("mymusic_NO_Songs"));
      // Load-more must be enabled for onLoadMore to drive paging.
      this.setLoadMoreEnabled(true);
   }

   @Override
   public void refreshSkin() {
   }

   /**
    * A skin change calls refreshSkin, which is empty here. A fragment-hide menu event posts a
    * refresh of the list rows.
    */
   @Override
   public void update(Observable observable, Object data) {
      super.update(observable, data);
      if(data instanceof SkinChangeEvent) {
         this.refreshSkin();
      } else if(data != null && data instanceof MessageMenuObject) {
         MessageMenuType type = ((MessageMenuObject)data).getType();
         if(type.equals(MessageMenuType.TYPE_FRAGMENT_HIDE) && this.handler != null) {
            this.handler.post(new Runnable() {
               @Override
               public void run() {
                  if(FragTabMusicRemoteDetailsMultiX.this.adapter != null) {
                     FragTabMusicRemoteDetailsMultiX.this.adapter.notifyDataSetChanged();
                  }

               }
            });
         }
      }

   }
}
