/*
 * Lets the user store the current PresetModeItem in a preset slot through a PresetDialog. Each
 * show method stores the item in presetItem, builds the dialog and an item listener, then calls
 * showLoadingAndDialog, which fetches the preset list from PlaybackService and shows the dialog
 * with that list on the handler's thread. Picking a slot time-stamps the queue name, builds a
 * queue, writes the item's fields into the chosen entry and saves it to slot i + 1. The save
 * callback shows a toast, then either redraws the entry or clears and resets it. Dismissing the
 * dialog navigates back.
 */
package com.galsaza.view.pagesmsccontent.preset;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.skin.SkinResources2;
import com.galsaza.adapter.ItemAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragTabFavoriteBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

public class PubPresetFuc extends FragTabFavoriteBase {
    private Resources resources = null;
    /**
     * This field is shared by all the listeners and callbacks below; each reads it when it runs,
     * not when it is created.
     */
    PresetModeItem presetItem = null;
    PresetDialog dialog;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates the fragment, and every dialog update below is posted to it.
     */
    Handler handler = new Handler();
    public PubPresetFuc() {
        resources = WAApplication.instance.getResources();
    }

    /**
     * preset将收藏歌单名称附上当地时间
     */
    final void appendLocalTimeToQueueName() {
        if(!TextUtils.isEmpty(presetItem.queueName))
        {
            // A name that splits on "_#~" into exactly two parts counts as already stamped when
            // the second part is 19 characters long and holds both "-" and ":". The name then
            // becomes parts[0] followed by a fresh getLocalFormatTime value. A two-part name that
            // fails this check is left unchanged.
            String[] parts = presetItem.queueName.split("_#~");
            if(parts.length==2)
            {
                if(parts[1].length()==19&&parts[1].indexOf("-")!=-1&&parts[1].indexOf(":")!=-1){
                    presetItem.queueName=parts[0]+PresetModeItem.getLocalFormatTime();
                }
            }
            else if(! TextUtils.isEmpty(presetItem.sourceType) && !presetItem.sourceType.equals("Pandora")
                    && !presetItem.sourceType.equals("Douban"))
            {
                // A name that does not split into exactly two parts gets a stamp appended, unless
                // its source type is empty, Pandora or Douban, or the name already holds both "-"
                // and ":". For example, "Jazz" becomes "Jazz" followed by the getLocalFormatTime
                // value.
                if(!(presetItem.queueName.indexOf("-")!=-1&&presetItem.queueName.indexOf(":")!=-1))
                {
                    presetItem.queueName+=PresetModeItem.getLocalFormatTime();
                }
            }
        }

    }

    @Override
    public void showPresetDialog(PresetModeItem item) {
        // presetItem is assigned before the null check, so a null item replaces the stored one and
        // nothing is shown.
        presetItem = item;
        if (presetItem == null) {
            return;
        }
        dialog = new PresetDialog(presetItem.activity);
        dialog.setTitle(presetItem.title);
        dialog.setItemListener(new ItemAdapter.ItemListener() {
            @Override
            public void onItemSelected(final int i, final List<b_2> list) {
                appendLocalTimeToQueueName();
                final a queue = new a(presetItem.queueName, presetItem.sourceType, presetItem.searchUrl);
                queue.p = presetItem.loginUserName;
                // Unlike the radio variant, this one sets field d from requestQuality and does not
                // set field n.
                queue.d = presetItem.requestQuality;
                queue.c(presetItem.search_page, presetItem.page_count);
                // Fields a and c are read before the overwrite below, so the success path can pass
                // the replaced values to onPresetReplaced.
                final String name = list.get(i).a;
                final String imageUrl = list.get(i).c;
                // The argument to queue.b depends on b_2.h applied to the entry's field e: an
                // empty string when h returns true, otherwise the entry's old a value.
                if(org.teleal.cling.c.a.a.z.b_2.h(list.get(i).e)) queue.b("");
                else
                	queue.b(name);
                // The entry holds the new preset's values while the save runs; onFailure clears
                // them again.
                list.get(i).a = presetItem.queueName;
                list.get(i).e = presetItem.sourceType;
                list.get(i).c = presetItem.strImgUrl;
                list.get(i).f_3 = presetItem.isRadio;
                showSavingProgress();
                /**
                 * 请求队列信息传入
                 */
                savePresetQueueWithAlbums(queue, presetItem.albumlist, list, i+1, new QueueCallback() {

					@Override
					public void onSuccess(Map errorList) {
						WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinResources2.getString("preset_Preset_OK"));
                        // the save answers on a worker thread: the row is redrawn on the handler's (main) thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.onPresetReplaced(name, imageUrl);
                                dialog.updateItem(list.get(i));
                            }
                        });
					}

					@Override
					public void onFailure(Throwable error) {
						WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinResources2.getString("preset_Fail"));
                        // On failure, fields a, c and e become empty strings and f_3 becomes false
                        // before the reset is posted.
                        list.get(i).a="";
                        list.get(i).c="";
                        list.get(i).e="";
                        list.get(i).f_3 = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.resetItem(list.get(i), i);
                            }
                        });
					}
                });

            }
        });
        showLoadingAndDialog();
    }

    @Override
    public void showRadioPresetDialog(PresetModeItem item) {
        presetItem = item;
        if (presetItem == null) {
            return;
        }
        // Rhapsody and AldiLife use the PresetDialog constructor that takes the source type; every
        // other source uses the one-argument form. sourceType must be non-null here, because
        // equals is called on it.
        if(presetItem.sourceType.equals("Rhapsody") || presetItem.sourceType.equals("AldiLife"))
        {
            dialog = new PresetDialog(presetItem.activity, presetItem.sourceType);
        }
        else
        {
        dialog = new PresetDialog(presetItem.activity);
        }
        dialog.setTitle(presetItem.title);
        dialog.setItemListener(new ItemAdapter.ItemListener() {
            @Override
            public void onItemSelected(final int i, final List<b_2> list) {
                appendLocalTimeToQueueName();
                final a queue = new a(presetItem.queueName, presetItem.sourceType, presetItem.searchUrl);
                queue.n = presetItem.stationId;
                queue.p = presetItem.loginUserName;
                queue.c(presetItem.search_page, presetItem.page_count);
                final String name = list.get(i).a;
                final String imageUrl = list.get(i).c;
                
                if(org.teleal.cling.c.a.a.z.b_2.h(list.get(i).e)) queue.b("");
                else
                	queue.b(name);
                // The radio variant also writes the entry's fields b and d, from presetItem.Url
                // and presetItem.Metadata, which the other variants do not touch.
                list.get(i).b = presetItem.Url;
                list.get(i).a = presetItem.queueName;
                list.get(i).e = presetItem.sourceType;
                list.get(i).c = presetItem.strImgUrl;
                list.get(i).f_3 = presetItem.isRadio;
                list.get(i).d = presetItem.Metadata;
                showSavingProgress();
                // Unlike the other two variants, this one saves with savePresetQueue and no album
                // list.
                savePresetQueue(queue, list, i+1, new QueueCallback() {
					
					@Override
					public void onSuccess(Map errorList) {
                        WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinResources2.getString("preset_Preset_OK"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.onPresetReplaced(name, imageUrl);
                                dialog.updateItem(list.get(i));
                            }
                        });
					}
					
					@Override
					public void onFailure(Throwable error) {
                        WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinResources2.getString("preset_Fail"));
                        list.get(i).a="";
                        list.get(i).c="";
                        list.get(i).e="";
                        list.get(i).f_3 = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.resetItem(list.get(i), i);
                            }
                        });
					}
                });
            }
        });
        showLoadingAndDialog();
    }

    void showLoadingAndDialog() {
        WAApplication.instance.toggleLoadingDialog(presetItem.activity, true, SkinResources2.getString("preset_Loading____"));
        // Hide the loading dialog if the preset list does not arrive within 10 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
            }
        }, 10000);


        PlaybackService.getPresetList(new PlaybackService.ServiceCallback() {
            @Override
            public void onSuccess(final List<b_2> items) {
                WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
                if (handler == null) {
                    return;
                }
                // removeCallbacksAndMessages(null) drops every pending message on this handler,
                // including the 10-second timer, before the show task is posted.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Showing is skipped when the dialog is already visible, when the activity
                        // is finishing, or when presetItem.parent, the anchor view for
                        // showAtLocation, is null.
                        if (dialog != null && !dialog.isShowing() && !presetItem.activity.isFinishing()) {
                            if (presetItem.parent == null) {
                                return;
                            }
                            dialog.showAtLocation(presetItem.parent, Gravity.CENTER, 0, 0);
                            dialog.setItems(items);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                WAApplication.instance.toggleLoadingDialog(presetItem.activity, false, null);
                // On failure the dialog is never shown, and the pending timer is dropped because
                // the loading dialog is already hidden.
                handler.removeCallbacksAndMessages(null);
            }
        });
        // However the dialog is dismissed, the app navigates back with FragmentNavigator.goBack.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentNavigator.goBack(getActivity());
            }
        });
    }

    /**
     * Picker variant: PresetSelectionListener saves the item's queue, with its album list, into
     * the chosen slot.
     */
    public void showPresetPicker(PresetModeItem presetModeItem) {
        presetItem = presetModeItem;
        if (presetItem == null) {
            return;
        }
        dialog = new PresetDialog(presetItem.activity);
        dialog.setTitle(presetItem.title);
        // PresetSelectionListener reads presetItem and handler through this fragment, so it sees
        // the values current at the moment a slot is picked.
        dialog.setItemListener(new PresetSelectionListener(this));
        showLoadingAndDialog();
    }

}
