/*
 * Feedback page where the user fills in a subject, email and description and, in ticket mode, a
 * problem type and photos, then uploads them with logs gathered from devices. Log collection
 * starts on a background thread as soon as the view is built, while sending starts only when the
 * user confirms. The two flows meet in submitFeedback, which goes ahead only once both
 * logsCollected and feedbackSent are set. In ticket mode a ticket is created first, and after the
 * upload it is updated or replied to with the returned confirmation ID and download URL. A
 * 150-second main-looper timeout plus the responseHandled and thanksShown flags make the thank-you
 * dialog appear once; its OK button then leaves the page or, with extended feedback, may open
 * suggested support solutions.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimlight.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.skin.SkinResources;
import com.skin.SkinResources2;
import com.galsaza.action.log.FeedbackLogHelper;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.log.LogRecorder;
import com.galsaza.action.log.SupportTicketManager;
import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.adapter.ImageAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.SupportSolution;
import com.galsaza.model.TicketInfo;
import com.galsaza.utils.FileUtils;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.device.FeedbackUtil;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pageview.PageViewInitializer;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.dlg.ShareDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode setters must be called before the fragment's view is created, because initView and
 * applyFormState read submitTicketMode, ticketReplyMode and ticketInfo while the view is being set
 * up. finishOnExit and returnToHome are read only when the page is left, so they can be set at any
 * time before then.
 */
public class SendDebugLogFragment extends FragTabBackBase {

    private static final String TAG = "Feedback";
    private Resources resources;
    private View rootView;
    private View headerView;
    private TextView titleView = null;
    private Button backButton;
    View line1;
    TextView feedbackLabel;
    View line2;
    View line3;
    View line4;
    View line5;
    View line6;
    private EditText subjectInput = null;
    private EditText emailInput = null;
    private EditText descInput = null;
    private Button moreButton = null;
    private ImageView nextIcon = null;

    /**
     * When true, onBack always pops the back stack, ahead of both the finishOnExit flag and the
     * ContainerActivity check.
     */
    private boolean returnToHome = false;
    private Button audioProSendButton;
    /**
     * Affects only the title, and only if it is set before initView runs.
     */
    private boolean submitTicketMode = false;
    /**
     * Set together with ticketInfo. In ticket mode it locks subject and type to the existing
     * ticket, skips creating a new ticket, and sends the result as a reply using ticketInfo's
     * email and name.
     */
    private boolean ticketReplyMode = false;
    private TicketInfo ticketInfo;
    private ImageAdapter imageAdapter;
    /**
     * Backing list shared with imageAdapter. It is created only by initImageGrid in ticket mode,
     * so it stays null otherwise; compressSelectedImages checks for that.
     */
    private ArrayList<ImageItem> selectedImages;
    private EditText phoneInput;
    private EditText customerInput;
    TextView timeView;
    /**
     * In extended mode, the time text is appended to the description only while this is true.
     */
    boolean timeEnabled = false;
    TextView timeHintView;
    private RelativeLayout ticketTypeLayout;
    private TextView ticketTypeView;
    /**
     * Holds the localized label of the chosen type, not its key. This is the value submitTicket
     * and updateTicket receive, and it stays empty until a TypeEvent arrives.
     */
    private String ticketType = "";
    private LinearLayout contentLayout;
    View editLine1;
    View editLine2;
    View editLine3;

    private TextView bottomTextView;

    /**
     * Message code that marks the pending timeout in timeoutHandler, so it can be found with
     * hasMessages and removed before it fires.
     */
    private final int timeoutWhat = 4132;
    /**
     * 150000 ms is two and a half minutes, counted from the moment sendFeedback arms it.
     */
    private int timeoutMillis = 150000;
    private Timer timeoutTimer;
    /**
     * Bound to the main looper, so both the timeout and the result work that handleFeedbackResult
     * posts run on the UI thread, whatever thread the network callbacks use.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // With no server answer in time, the page still reaches an ending. Ticket mode goes
            // straight to the thanks dialog; other modes run the result path with a null item,
            // which skips the ticket calls and shows an empty confirmation ID.
            if (msg.what == timeoutWhat) {
                Logger2.info(TAG, "Feedback timeout!");
                if (AppConfig.submitTicketEnabled) {
                    showThanksDialog("");
                } else {
                    handleFeedbackResult(null, "");
                }
            }
        }
    };

    /**
     * Set by sendFeedback when the user confirms, and cleared by submitFeedback as it starts, so
     * one confirmation produces at most one upload.
     */
    private boolean feedbackSent;
    /**
     * Set once device logs have been gathered, whether collection succeeded or failed, or when a
     * second look still finds no devices.
     */
    private boolean logsCollected;
    private boolean finishOnExit = false;
    /**
     * True after the first collection pass found no devices and started discovery. Later passes
     * then skip the mDNS stop and the directory clear, and the send path reruns collectAndSendLogs
     * instead of calling submitFeedback directly.
     */
    private boolean deviceListRequested;
    /**
     * Keeps the thank-you dialog to one showing per instance, even when both the timeout and a
     * late server answer reach it.
     */
    private boolean thanksShown;
    /**
     * Static, so it outlives this instance. It is stamped in milliseconds on every press of a send
     * button, before validation runs.
     */
    public static long lastSubmitTime = 0;

    /**
     * Shared by both dialog helpers. Each one dismisses whichever dialog is showing before
     * creating its own, so at most one is on screen.
     */
    ConfirmDialog2 confirmDialog;

    /**
     * Shows a one-button dialog that cannot be cancelled by back or by an outside touch, so the OK
     * handler is the only way out. The same handler serves validation errors and the final thanks
     * message; validationFailed tells them apart, keeping the form open after an error and leaving
     * it after a thank-you.
     */
    private void showAlertDialog(Context context, String title, String content, String buttonTitle) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // A detached fragment has no activity. Any old dialog is still dismissed above, but no new
        // one is shown.
        if (context == null) {
            return;
        }
        confirmDialog = new ConfirmDialog2(context, R.style.CustomDialog);
        confirmDialog.show();
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(content);
        confirmDialog.setOkButton(buttonTitle, ThemeColors.accentColor);
        confirmDialog.setCancelVisible(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setOkListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                // In ticket mode it posts a FragMyTicketDetails.TicketEvent for any subscriber,
                // whichever alert is being closed.
                if (AppConfig.submitTicketEnabled) {
                    EventBus.getDefault().post(new FragMyTicketDetails.TicketEvent());

                    // With extended feedback the page is not left right away. The subject is used
                    // to look up support solutions, and the exit happens inside the callback
                    // instead.
                    if (AppConfig.extendedFeedback) {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), true, null);
                        SupportTicketManager.getSupportSolutions(subjectInput.getText().toString(), new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                super.onFailure(e);
                                Logger2.error(TAG, " supportSolutions e=" + e);
                                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                                // A failed lookup after a validation alert keeps the user on the
                                // form; otherwise the page closes just as it would without the
                                // lookup.
                                if (validationFailed) {
                                    return;
                                }
                                if (finishOnExit) {
                                    getActivity().finish();
                                } else {
                                    FragmentNavigator.popBackStack(getActivity());
                                }
                            }

                            @Override
                            public void onSuccess(Object arg0) {
                                super.onSuccess(arg0);
                                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                                // A null response is treated as a failure, so the same exit logic
                                // runs.
                                if (arg0 == null) {
                                    onFailure(new Exception("response is null"));
                                    return;
                                }

                                ResponseData responseData = (ResponseData) arg0;
                                String body = responseData.body;
                                Logger2.error(TAG, " supportSolutions success arg0=" + body);
                                JSONArray array = null;
                                try {
                                    array = new JSONArray(body);
                                    List<SupportSolution> supportSolutions = new ArrayList<>();
                                    // Example: a body of [{"title":"A","url":"/x"}] gives one
                                    // solution with URL baseUrl + "/x" and opens the solutions
                                    // page. An empty array [] skips this block and falls through
                                    // to leaving the page.
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            SupportSolution supportSolution = new SupportSolution();
                                            supportSolution.setTitle(obj.getString("title"));
                                            supportSolution.setUrl(SupportTicketManager.baseUrl + obj.getString("url"));
                                            supportSolutions.add(supportSolution);
                                        }

                                        FragSupportSolutions fragSupportSolutions = new FragSupportSolutions();
                                        fragSupportSolutions.setSolutions(supportSolutions);
                                        // Returns right after adding, so the form stays underneath
                                        // the solutions page instead of being closed.
                                        FragmentNavigator.addFragment(getActivity(), R.id.activity_container, fragSupportSolutions, true);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    Logger2.error(TAG, " supportSolutions success e=" + e);
                                    e.printStackTrace();
                                    onFailure(e);
                                    return;
                                }

                                if (validationFailed) {
                                    return;
                                }
                                if (finishOnExit) {
                                    getActivity().finish();
                                } else {
                                    FragmentNavigator.popBackStack(getActivity());
                                }
                            }
                        });
                        return;
                    }
                }

                if (validationFailed) {
                    return;
                }

                // finishOnExit closes the whole activity; otherwise only this fragment is popped.
                if (finishOnExit) {
                    getActivity().finish();
                } else {
                    FragmentNavigator.popBackStack(getActivity());
                }
            }
        });
    }

    /**
     * Asks the user to confirm sending. Only the confirm button starts sendFeedback with the item
     * built by validateAndSend; cancel just closes the dialog and leaves every flag as it was.
     */
    private void showConfirmDialog(LogInfoItem item, Context context, String title, String content, String bt1, String bt2) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (context == null) {
            return;
        }

        confirmDialog = new ConfirmDialog2(context, R.style.CustomDialog);
        confirmDialog.show();
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(content);
        confirmDialog.setCancelButton(bt1, ThemeColors.tabSelectedColor);
        confirmDialog.setConfirmButton(bt2, ThemeColors.tabSelectedColor);
        confirmDialog.setCancelVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                sendFeedback(item);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so the type chosen in
     * ChooseTypeFragment reaches this page while it is covered by the chooser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Pan mode shifts the window so the focused field stays visible above the keyboard,
            // instead of resizing the layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reuses a view from an earlier creation, detaching it from its old parent first, because a
     * view can have only one parent. Every call still starts a new collection thread and reruns
     * all setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout follows ticket mode, and initView relies on the views of the chosen
            // layout; for example, in ticket mode it uses audioProSendButton without a null check.
            if (AppConfig.submitTicketEnabled) {
                rootView = inflater.inflate(R.layout.frag_submit_ticket, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_send_debug_log, null);
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Collection starts before the user has typed anything, on its own thread, so the slow
        // device work overlaps with filling in the form. Its outcome waits in logsCollected until
        // the user confirms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                collectAndSendLogs();
            }
        }).start();

        // Order matters: initView looks up the views, bindListeners attaches to them, and
        // applyPageStyle colors them and then locks fields for reply mode.
        initView();
        bindListeners();
        applyPageStyle();
        return rootView;
    }

    /**
     * Skips showing when the activity is finishing, because adding a dialog window to a finishing
     * activity can fail.
     */
    private void showShareDialog(ShareDialog.ItemClickListener itemClickListener, List list) {
        ShareDialog shareDialog = new ShareDialog(getActivity(), R.style.ShareDialog, itemClickListener, list);
        if (!getActivity().isFinishing()) {
            shareDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.error("UI", "page=" + this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases everything that could outlive the page. A pending timeout would otherwise run the
     * result path after the page is gone, and the EventBus registration would keep delivering
     * events to it.
     */
    @Override
    public void onDestroy() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (AppConfig.useInlineLoading) {
            toggleProgress(false, "");
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }

        if (timeoutHandler.hasMessages(timeoutWhat)) {
            timeoutHandler.removeMessages(timeoutWhat);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Looks up every view and sets hints, labels and visibility for the current mode. Views that
     * only one of the two layouts provides are null-checked before use.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);

        line1 = rootView.findViewById(R.id.vline1);
        feedbackLabel = (TextView) rootView.findViewById(R.id.tv_feedback_label);
        line2 = rootView.findViewById(R.id.vline2);
        line3 = rootView.findViewById(R.id.vline3);
        line6 = rootView.findViewById(R.id.vline6);

        subjectInput = (EditText) rootView.findViewById(R.id.et_subject);
        emailInput = (EditText) rootView.findViewById(R.id.et_email);
        if (getActivity() != null) {
            // Prefills the email field with a saved address when one exists; otherwise the field
            // stays empty and shows its hint.
            if (!TextUtils.isEmpty(SupportTicketManager.getSavedEmail(getActivity()))) {
                emailInput.setText(SupportTicketManager.getSavedEmail(getActivity()));
            }
        }
        descInput = (EditText) rootView.findViewById(R.id.et_desc);
        moreButton = rootView.findViewById(R.id.vmore);
        nextIcon = rootView.findViewById(R.id.vnext);
        audioProSendButton = (Button) rootView.findViewById(R.id.feedback_send_audiopro);
        ticketTypeView = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        ticketTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ticket_type);

        if (ticketTypeLayout != null) {
            if (AppConfig.submitTicketEnabled) {
                ticketTypeLayout.setVisibility(View.VISIBLE);
            } else {
                ticketTypeLayout.setVisibility(View.GONE);
            }
        }

        if (ticketTypeView != null) {
            ticketTypeView.setHint(SkinResources2.getText("setting_Choose_type"));
            ticketTypeView.setHintTextColor(ThemeColors.tabIdleColor);
        }

        editLine1 = rootView.findViewById(R.id.vedit_line1);
        editLine2 = rootView.findViewById(R.id.vedit_line2);
        editLine3 = rootView.findViewById(R.id.vedit_line3);
        bottomTextView = rootView.findViewById(R.id.tv_feedback_bottom);
        contentLayout = rootView.findViewById(R.id.ll_content);
        if (audioProSendButton != null) {
            audioProSendButton.setText(SkinResources2.getText("setting_Send"));
        }

        // Ticket mode hides moreButton and uses audioProSendButton with a skinned background as
        // the send button. The skinned background is applied only when one could be created.
        if (AppConfig.submitTicketEnabled) {
            moreButton.setVisibility(View.GONE);
            if (nextIcon != null) {
                nextIcon.setVisibility(View.VISIBLE);
            }
            audioProSendButton.setVisibility(View.VISIBLE);
            Drawable d = SkinResources2.createButtonBackground("btn_background", ThemeColors.sliderTextColor, ThemeColors.pressedColor);
            if (d != null) {
                audioProSendButton.setBackground(d);
            }
            audioProSendButton.setTextColor(ThemeColors.tabTextColor);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        // The extended label is HTML so an inline icon can sit inside the sentence, and the image
        // getter resolves the img tag. In ticket mode the localized sentence is replaced by a
        // fixed English one with no tag, so no icon appears.
        if (AppConfig.extendedFeedback) {
            String imgTag = " <img src='" + SkinResources.getImageSource("icon_sourcemanage_setting_pressed") + "'/> ";
            String text = String.format(SkinResources2.getText("We always listen to you, our users. If you‘ve any question, check FAQ at Setting (%s), or call us at 1-877-319-3757, 7:30am-4:30pm, CST, Monday-Friday. After call, pls leave the customer support's name here, we'll follow up your case."), imgTag);
            if (AppConfig.submitTicketEnabled) {
                text = "If our FAQ can't help you, you can put more details in below feedback and add photos to help us understand";
            }
            feedbackLabel.setText(Html.fromHtml(text, ColorUtils.getHtmlImageGetter(getActivity(), false), null));
        } else {
            feedbackLabel.setText(SkinResources2.getText("light_feedback_we_want_to_provide_you_with_the_best____"));
        }
        subjectInput.setHint(SkinResources2.getText("setting_Subject"));
        emailInput.setHint(SkinResources2.getText("setting_Your_email"));
        descInput.setHint(SkinResources2.getText("setting_Please_describe_your_problem_here"));
        subjectInput.setHintTextColor(ThemeColors.tabIdleColor);
        emailInput.setHintTextColor(ThemeColors.tabIdleColor);
        descInput.setHintTextColor(ThemeColors.tabIdleColor);

        titleView.setText(SkinResources2.getText("setting_Send_us_feedback"));
        // The ticket title is used only when setSubmitTicketMode(true) was called before the view
        // was created.
        if (submitTicketMode) {
            titleView.setText(SkinResources2.getText("Submit a ticket"));
        }

        PageViewInitializer viewInitializer = new PageViewInitializer();
        viewInitializer.initPageView(rootView);

        String curLanguage = Locale.getDefault().getLanguage();
        // Outside ticket mode, moreButton is the send button, drawn as plain text with no
        // background.
        if (!AppConfig.submitTicketEnabled) {
            moreButton.setText(SkinResources2.getText("setting_Send"));
            moreButton.setBackground(null);
        }

        Locale locale = WAApplication.instance.getResources().getConfiguration().locale;
        String currentCountry = locale.getCountry();
        String currentLanguage = locale.getLanguage();
        Logger2.error("APP-UI", "currentLanguage：" + currentLanguage + ", currentCountry：" + currentCountry);

        // The photo grid exists only in ticket mode, so selectedImages and imageAdapter stay null
        // otherwise.
        if (AppConfig.submitTicketEnabled) {
            initImageGrid();
        }
    }

    /**
     * Sets up the photo grid in four columns. The adapter and this fragment share selectedImages:
     * removals and picker results change the list, then hand it back through setItems to refresh
     * the grid.
     */
    private void initImageGrid() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.v_rv);
        selectedImages = new ArrayList<>();
        imageAdapter = new ImageAdapter(getActivity(), selectedImages, 5);
        imageAdapter.setListener(new ImageAdapter.ActionListener() {
            @Override
            public void onRemove(int position) {
                // position comes from the adapter, so it indexes the same shared list.
                selectedImages.remove(position);
                imageAdapter.setItems(selectedImages);
            }

            @Override
            public void onAdd() {
                List list = new ArrayList();
                list.add("Photos");
                list.add("Camera");
                showShareDialog(new ShareDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Both choices open the same picker activity with request code 100,
                        // answered in onActivityResult; only the camera choice adds the TAKE
                        // extra.
                        switch (position) {
                            case 0: {
                                // Example: with 2 photos already chosen, the picker allows 3 more,
                                // so together they reach 5.
                                ImagePicker.getInstance().setSelectLimit(5 - selectedImages.size());
                                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                                startActivityForResult(intent, 100);
                            }
                            break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(5 - selectedImages.size());
                                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, 100);
                                break;
                            default:
                                break;
                        }
                    }
                }, list);
            }
        });
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            // The grid's own size does not depend on its items, which lets RecyclerView skip a
            // relayout on each change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(imageAdapter);
        }
    }

    @Override
    public void bindListeners() {
        // Touching the background or the label hides the keyboard, but the listeners return false,
        // so the touch still goes through normal handling.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        feedbackLabel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The progress indicator is turned off before leaving, so it is not left running
                // after the page closes.
                if (AppConfig.useInlineLoading) {
                    toggleProgress(false, "");
                }
                onBack();
            }
        });

        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Opens the list of the user's tickets in place of this page.
                FragMyTicket fragMyTicket = new FragMyTicket();
                FragmentNavigator.replaceFragment(getActivity(), R.id.activity_container, fragMyTicket, true, true);
            }
        });

        // Both send buttons run the same validation; ticket mode decides which one is visible.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSend();
            }
        });
        audioProSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSend();
            }
        });

        // The time fields are shown only while the phone field holds text, and hidden again once
        // it is emptied.
        if (phoneInput != null) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        if (timeView != null) {
                            timeView.setVisibility(View.GONE);
                        }
                        if (timeHintView != null) {
                            timeHintView.setVisibility(View.GONE);
                        }
                    } else {
                        if (timeView != null) {
                            timeView.setVisibility(View.VISIBLE);
                        }
                        if (timeHintView != null) {
                            timeHintView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (emailInput != null) {
            // Drops any insertion that is blank after trimming, such as a typed space; returning
            // null keeps the input as typed. Example: typing " " adds nothing, while pasting "a b"
            // is kept whole, inner space included. A deletion passes an empty source, and the
            // empty replacement still removes the text.
            emailInput.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (TextUtils.isEmpty(source.toString().trim())) {
                        return "";
                    }
                    return null;
                }
            }});
        }

        if (timeView != null) {
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        if (ticketTypeView != null) {
            // The chosen type comes back later through onRecvEventMessage, not through this click.
            ticketTypeView.setOnClickListener(v -> onTicketTypeClick(v));
        }
    }

    /**
     * Adds the chooser on top instead of replacing this page, so the page and everything typed
     * into it stay in the back stack.
     */
    private void onTicketTypeClick(View v) {
        hideKeyboard();
        ChooseTypeFragment chooseTypeFragment = new ChooseTypeFragment();
        FragmentNavigator.addFragment(getActivity(), R.id.activity_container, chooseTypeFragment, true);
    }

    @Override
    public void applyPageStyle() {
        // applyFormState applies the theme colors first and then the reply-mode overrides, so the
        // overrides win.
        applyFormState();

        ViewUtils.applyPageTheme(rootView, true);
        ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.cardColor);
    }

    /**
     * returnToHome is checked first. Otherwise, a ContainerActivity host or finishOnExit closes
     * the activity, and any other host just pops this fragment.
     */
    @Override
    public void onBack() {
        if (returnToHome) {
            FragmentNavigator.popBackStack(getActivity());
            return;
        }

        if (getActivity() instanceof ContainerActivity || finishOnExit) {
            getActivity().finish();
        } else {
            FragmentNavigator.popBackStack(getActivity());
        }
    }

    /**
     * Set by every failing check in validateAndSend and submitFeedback, and cleared just before
     * the confirm dialog. The alert's OK handler reads it to decide whether to stay on the page.
     */
    private boolean validationFailed;

    /**
     * Colors the page for the light or dark theme. The field text colors set here are later
     * overridden by applyFormState in reply mode.
     */
    private void applyThemeColors() {
        if (AppConfig.lightTheme) {
            Drawable bgDrawable;
            if (AppConfig.colorBackground) {
                bgDrawable = new ColorDrawable(ThemeColors.backgroundColor);
            } else {
                // Without a plain background color, the light theme uses a drawable background
                // image instead.
                bgDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bgDrawable != null) {
                rootView.setBackground(bgDrawable);
            }
        } else {
            rootView.setBackgroundColor(ThemeColors.cardBgColor);
        }
        if (headerView != null) {
            if (AppConfig.lightTheme) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.cardColor);
            }
        }
        if (titleView != null) {
            if (AppConfig.lightTheme) {
                titleView.setTextColor(ThemeColors.secondaryTextColor);
            } else {
                titleView.setTextColor(ThemeColors.cardTextColor);
            }
        }
        // The back button's icon and text share one pressed/normal color list. Both are applied
        // only when the icon and the color list could be created.
        Drawable drawable = (SkinResources2.applySkinIcon(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back)));
        ColorStateList textColorList = SkinResources2.createTextColorList(ThemeColors.menuColor, ThemeColors.menuGrayColor);
        if (textColorList != null && drawable != null) {
            drawable = SkinResources2.tintDrawable(drawable, textColorList);
            backButton.setTextColor(textColorList);
            backButton.setBackground(drawable);
        }
        if (AppConfig.lightTheme) {
            if (feedbackLabel != null) {
                feedbackLabel.setTextColor(ThemeColors.tabTextColor);
            }
            if (subjectInput != null) {
                subjectInput.setTextColor(ThemeColors.tabTextColor);
            }
            if (emailInput != null) {
                emailInput.setTextColor(ThemeColors.tabTextColor);
            }
            if (descInput != null) {
                descInput.setTextColor(ThemeColors.tabTextColor);
            }
            if (phoneInput != null) {
                phoneInput.setTextColor(ThemeColors.tabTextColor);
            }

            if (ticketTypeView != null) {
                ticketTypeView.setTextColor(ThemeColors.tabIdleColor);
            }
        } else {
            if (feedbackLabel != null) {
                feedbackLabel.setTextColor(ThemeColors.blackColor);
            }
            if (subjectInput != null) {
                subjectInput.setTextColor(ThemeColors.blackColor);
            }
            if (emailInput != null) {
                emailInput.setTextColor(ThemeColors.blackColor);
            }
            if (descInput != null) {
                descInput.setTextColor(ThemeColors.blackColor);
            }
            if (phoneInput != null) {
                phoneInput.setTextColor(ThemeColors.blackColor);
            }
            if (customerInput != null) {
                customerInput.setTextColor(ThemeColors.blackColor);
            }
        }
        if (timeView != null) {
            timeView.setTextColor(ThemeColors.blackColor);
        }
        if (timeHintView != null) {
            timeHintView.setTextColor(ThemeColors.dimTextColor);
        }

        if (nextIcon != null) {
            // Ticket-list icon tinted with the text color, matching the rest of the page.
            nextIcon.setImageDrawable(SkinResources2.getSkinIcon("icon_my_ticket", ThemeColors.tabTextColor));
        }
        ColorStateList moreButtonColors = SkinResources2.createTextColorList(ThemeColors.cardTextColor, ThemeColors.tabIdleColor);
        if (moreButton != null && moreButtonColors != null) {
            moreButton.setTextColor(moreButtonColors);
        }
        if (line1 != null) {
            line1.setBackgroundColor(ThemeColors.accentColor);
        }
        if (line2 != null) {
            line2.setBackgroundColor(ThemeColors.accentColor);
        }
        if (line3 != null) {
            line3.setBackgroundColor(ThemeColors.accentColor);
        }
        if (line4 != null) {
            line4.setBackgroundColor(ThemeColors.accentColor);
        }
        if (line5 != null) {
            line5.setBackgroundColor(ThemeColors.accentColor);
        }
        if (line6 != null) {
            line6.setBackgroundColor(ThemeColors.accentColor);
        }
    }

    /**
     * Read only in the exit paths (onBack and the alert's OK handler), so it can be set at any
     * time before the user leaves.
     */
    public void setFinishOnExit(boolean exit) {
        this.finishOnExit = exit;
    }

    public void setReturnToHome(boolean homeExit) {
        this.returnToHome = homeExit;
    }

    public void setSubmitTicketMode(boolean submitTicketMode) {
        this.submitTicketMode = submitTicketMode;
    }

    /**
     * Must be called before the view is created, because applyFormState reads both values during
     * setup. ticketInfo must be non-null for the fields to lock, and it is needed for replies,
     * which read its email and name.
     */
    public void setTicketReplyMode(boolean ticketReplyMode, TicketInfo ticketInfo) {
        this.ticketReplyMode = ticketReplyMode;
        this.ticketInfo = ticketInfo;
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus.
     */
    protected void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. The event carries a text key: the
     * localized text is shown and also stored in ticketType, so the server gets the display text.
     * The color switches from hint to normal once a value is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(ChooseTypeFragment.TypeEvent event) {
        String typeText = SkinResources2.getText(event.getTypeKey());
        if (ticketTypeView != null) {
            ticketTypeView.setTextColor(ThemeColors.tabTextColor);
            ticketTypeView.setText(typeText);
        }
        ticketType = typeText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the picker's answer to request 100 with result code 1004 and non-null data;
        // everything else is ignored. New picks are appended to the photos already chosen.
        if (resultCode == 1004 && data != null && requestCode == 100) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                selectedImages.addAll(images);
                imageAdapter.setItems(selectedImages);
            }
        }
    }

    /**
     * Runs FileUtils.compressImage with the arguments 1000 and 1000 on each chosen photo's file
     * path before anything is uploaded. An IOException from one photo is logged and the loop moves
     * on to the next.
     */
    private void compressSelectedImages() {
        if (selectedImages != null && selectedImages.size() > 0) {
            for (int i = 0; i < selectedImages.size(); i++) {
                ImageItem path = selectedImages.get(i);
                try {
                    Uri uri = path.uri;
                    FileUtils.compressImage(FileUtils.getPathFromUri(getActivity(), uri), 1000, 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the ticket before the feedback upload. Both outcomes continue with the step
     * sendFeedback would have taken, so a failed ticket still sends the logs; only ticketId
     * differs.
     */
    private void submitTicket(LogInfoItem item) {
        SupportTicketManager.submitTicket(item, ticketType, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.error(TAG, " SubmitTicket e =" + e);
                if (deviceListRequested) {
                    collectAndSendLogs();
                } else {
                    submitFeedback();
                }
            }

            @Override
            public void onSuccess(Object arg0) {
                if (arg0 == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }
                ResponseData responseData = (ResponseData) arg0;
                String body = responseData.body;
                Logger2.error(TAG, " SubmitTicket success arg0=" + body);
                if (!TextUtils.isEmpty(body)) {
                    // Example: a body of {"id":"42"} sets ticketId to "42", which later appears in
                    // the thanks text and is passed to updateTicket. A body without that text
                    // leaves ticketId empty.
                    if (body.contains("id")) {
                        try {
                            JSONObject json = new JSONObject(body);
                            ticketId = json.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error goes through onFailure, which still goes on to send
                            // the feedback.
                            onFailure(e);
                            return;
                        }
                    }
                }

                if (deviceListRequested) {
                    collectAndSendLogs();
                } else {
                    submitFeedback();
                }
            }
        });
    }

    /**
     * Meeting point of the two flows: whichever of log collection and the user's confirmation
     * finishes last passes the guard. Example: the user confirms at 5 s and logs finish at 20 s,
     * so the first call returns early and the collection callback at 20 s does the upload. Being
     * synchronized, two racing callers cannot both pass before feedbackSent is cleared.
     */
    private synchronized void submitFeedback() {
        if (!logsCollected || !feedbackSent) {
            return;
        }
        feedbackSent = false;
        // The app name is sent with its spaces removed.
        String string = WAApplication.instance.getShortPackageName().replaceAll(" ", "");
        final LogInfoItem item = new LogInfoItem();
        item.feedback_type = "FeedbackDebug";
        item.appName = string;
        // The fields are read again here rather than taken from validateAndSend's item, so this
        // item also carries the type, app name, log path and ticketId.
        item.subject = subjectInput.getText().toString();
        item.email = emailInput.getText().toString();
        item.desc = descInput.getText().toString();
        item.issueType = "custom_feedback";
        item.filePath = FeedbackLogHelper.logRootDir;

        item.ticketid = ticketId;
        item.isUserSend = true;

        // The same suffix that validateAndSend builds. Example: phone "123" with timeEnabled false
        // gives the description plus "\nphoneNumber:123".
        if (AppConfig.extendedFeedback) {
            StringBuffer buffer = new StringBuffer();
            if (phoneInput != null) {
                String phone = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    buffer.append("\nphoneNumber:" + phone);
                }
            }

            if (timeView != null) {
                if (timeEnabled) {
                    buffer.append("\ntime:" + timeView.getText().toString());
                }
            }

            if (customerInput != null) {
                String customerText = customerInput.getText().toString();
                if (TextUtils.isEmpty(customerText)) {
                    // feedbackSent has already been cleared, so after this alert the user must
                    // confirm again to send.
                    showAlertDialog(getActivity(), SkinResources2.getText("setting_Hint"), SkinResources2.getText("Please leave the customer support name"), SkinResources2.getText("setting_Confirm"));
                    validationFailed = true;
                    return;
                }
                buffer.append("\nCustomer:" + customerText);
            }
            item.desc = descInput.getText().toString() + buffer.toString();
        }

        // Both callbacks cancel the pending timeout so it cannot cause a second ending;
        // handleFeedbackResult also guards itself with responseHandled.
        SupportTicketManager.getInstance().submitFeedback(item, new SupportTicketManager.Callback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (timeoutHandler.hasMessages(timeoutWhat)) {
                    timeoutHandler.removeMessages(timeoutWhat);
                }
                // On failure the item is marked as failed in LogRecorder, and the log files are
                // left in place.
                LogRecorder.getInstance().markFailed(item);
                handleFeedbackResult(item, "");
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                if (timeoutHandler.hasMessages(timeoutWhat)) {
                    timeoutHandler.removeMessages(timeoutWhat);
                }
                // Logs are deleted only after a successful upload.
                FileUtils.clearDirectory(FeedbackLogHelper.logRootDir);
                handleFeedbackResult(item, responseData.body);
            }
        });
    }

    /**
     * Empty until submitTicket reads an id from the server's answer; reply mode never sets it.
     */
    private String ticketId = "";

    /**
     * Gathers device logs, then tries submitFeedback. The first call comes from the thread started
     * in onCreateView; later calls come from sendFeedback or submitTicket when the first pass
     * found no devices. It is synchronized with submitFeedback, so only one caller at a time reads
     * and writes the flags.
     */
    private synchronized void collectAndSendLogs() {
        // Done only on the first pass: stops mDNS discovery when either mDNS mode is enabled, and
        // empties the firmware log directory.
        if (!deviceListRequested) {
            if (AppConfig.mdnsEnabled || AppConfig.mdnsLegacyEnabled) {
                MDNSUtil.instance.stop();
            }
            FileUtils.clearDirectory(FeedbackLogHelper.firmwareLogDir);
        }
        List<DeviceInfoParam> deviceInfoParams = fetchDeviceInfo();
        // No devices yet. The first pass starts discovery and returns without setting
        // logsCollected, so the upload waits for a later pass. A second empty pass gives up on
        // device logs and sends the feedback without them.
        if (deviceInfoParams.isEmpty()) {
            Logger2.info(TAG, "downloadLogs : null device list.");
            if (deviceListRequested) {
                logsCollected = true;
                submitFeedback();
            } else {
                deviceListRequested = true;
                // Collect logs from the devices once they are found, without waiting for the result
                FeedbackUtil.INSTANCE.sendDebugLog(devices -> {
                    SupportTicketManager.getInstance().collectLogs(devices, null);
                    return null;
                });
            }
            return;
        }
        final long start = System.currentTimeMillis();
        // Success and failure both mark the logs as collected, so a device that never answers
        // cannot block the upload.
        SupportTicketManager.getInstance().collectLogs(deviceInfoParams, new SupportTicketManager.Callback() {

            @Override
            public void onSuccess(ResponseData responseData) {
                Logger2.info(TAG, "collectLog cost = " + (System.currentTimeMillis() - start));
                logsCollected = true;
                submitFeedback();
            }

            @Override
            public void onFailure(Exception e) {
                logsCollected = true;
                submitFeedback();
            }
        });
    }

    private List<DeviceInfoParam> fetchDeviceInfo() {

        List<DeviceInfoParam> deviceInfoParams = FeedbackLogHelper.getDeviceInfoParamsWithCling();
        return deviceInfoParams;
    }

    /**
     * Builds a JSON view of the item with subject and comment body nested under a ticket key, for
     * example {"ticket":{"subject":"S","comment":{"body":"D"}}}. sendFeedback only logs it. On a
     * JSON error it returns whatever had been built so far.
     */
    private String buildTicketJson(LogInfoItem item) {
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            //description
            JSONObject description = new JSONObject();
            description.put("body", item.desc);

            //requester
            JSONObject requesterItem = new JSONObject();
            requesterItem.put("locale_id", 1);
            requesterItem.put("email", item.email);

            child.put("subject", item.subject);
            child.put("comment", description);

            parent.put("ticket", child);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent.toString();
    }

    /**
     * Final step of a send, reached from the upload callbacks or the timeout, and responseHandled
     * lets only the first caller through. It extracts confirmationID and downloadUrl, passes them
     * to the ticket service in ticket mode, then moves to the main looper to hide loading and show
     * thanks.
     */
    private synchronized void handleFeedbackResult(LogInfoItem item, String responseData) {
        if (responseHandled) {
            return;
        }
        responseHandled = true;

        String confirmationID = "";
        String downloadUrl = "";
        // A blank or non-JSON response, such as the empty string passed on failure or timeout,
        // throws here and leaves both values empty; the flow carries on regardless.
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if (jsonObject.has("confirmationID")) {
                confirmationID = jsonObject.getString("confirmationID");
            }
            if (jsonObject.has("downloadUrl")) {
                downloadUrl = jsonObject.getString("downloadUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null item skips the ticket calls entirely.
        if (AppConfig.submitTicketEnabled && item != null) {
            // Replies go to the existing ticket from ticketInfo; otherwise the ticket created in
            // submitTicket is updated. In both cases the outcome is only logged.
            if (ticketReplyMode) {
                SupportTicketManager.replyTicket(item, ticketInfo.getEmail(),ticketInfo.getName(), downloadUrl, confirmationID, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        Logger2.info(TAG, "replyTicket: e=" + e);
                    }

                    @Override
                    public void onSuccess(Object arg0) {
                        super.onSuccess(arg0);
                        Logger2.info(TAG, "replyTicket: success");
                    }
                });
            } else {
                SupportTicketManager.updateTicket(getActivity(), item, confirmationID, downloadUrl, ticketType, ticketId, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        Logger2.info(TAG, "updateTicket: e=" + e);
                    }

                    @Override
                    public void onSuccess(Object arg0) {
                        super.onSuccess(arg0);
                        Logger2.info(TAG, "updateTicket: success");
                    }
                });
            }

        }

        // confirmationID is reassigned above, so the anonymous Runnable needs this final copy to
        // capture it.
        final String confirmationIDCopy = confirmationID;
        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.useInlineLoading) {
                    toggleProgress(false, "");
                } else {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }

                if (TextUtils.isEmpty(confirmationIDCopy)) {
                }
                // Runs after both success and failure, so the recorder is emptied once any attempt
                // finishes.
                LogRecorder.getInstance().clear();
                showThanksDialog(confirmationIDCopy);
            }
        });
    }

    /**
     * Checks the form in a fixed order (subject, description, type in ticket mode, email presence
     * in extended mode, email format) and stops at the first failure with an alert and
     * validationFailed set. On success it saves the email, builds the item and asks for
     * confirmation.
     */
    private void validateAndSend() {
        if (getActivity() == null) {
            return;
        }
        // Stamped before the checks, so failed attempts update it too.
        lastSubmitTime = System.currentTimeMillis();
        final String subject = subjectInput.getText().toString();
        String desc = descInput.getText().toString();
        String email = emailInput.getText().toString();
        if (StringUtils.isEmpty(subject)) {
            validationFailed = true;
            showAlertDialog(getActivity(), SkinResources2.getText("setting_Hint"), SkinResources2.getText("setting_Please_enter_the_subject_of_the_problem"), SkinResources2.getText("setting_Confirm"));
            return;
        }
        if (StringUtils.isEmpty(desc)) {
            validationFailed = true;

            showAlertDialog(getActivity(), SkinResources2.getText("setting_Hint"), SkinResources2.getText("setting_Please_describe_the_problem_you_have_"), SkinResources2.getText("setting_Confirm"));
            return;
        }

        if (AppConfig.submitTicketEnabled) {
            if (StringUtils.isEmpty(ticketTypeView.getText().toString())) {
                validationFailed = true;
                showAlertDialog(getActivity(), SkinResources2.getText("setting_Hint"), SkinResources2.getText("setting_Please_choose_the_type_of_the_problem"), SkinResources2.getText("setting_Confirm"));
                return;
            }
        }

        // An empty email is rejected here only in extended mode; otherwise it goes on to the
        // format check below.
        if (StringUtils.isEmpty(email)) {
            if (AppConfig.extendedFeedback) {
                validationFailed = true;
                String message = SkinResources2.getText("setting_Can_t_find_an_email_account");
                if (AppConfig.extendedFeedback) {
                    message = SkinResources2.getText("setting_Please_enter_a_valid_email_address_");
                }
                showAlertDialog(getActivity(), "", message, SkinResources2.getText("setting_Confirm"));
                return;
            }
        }

        if (!StringUtils.isValidEmail(email)) {
            validationFailed = true;

            showAlertDialog(getActivity(), SkinResources2.getText("setting_Invalid_Email_Address"), SkinResources2.getText("setting_Please_enter_a_valid_email_address_"), SkinResources2.getText("setting_Confirm"));
            return;
        }
        // The email is saved before the confirm dialog, so it is kept even if the user cancels.
        SupportTicketManager.saveFeedbackEmail(getActivity(), email);
        // This item carries only subject, email and description. It feeds the confirm dialog, the
        // logged preview and submitTicket, while submitFeedback builds its own item from the
        // fields.
        final LogInfoItem item = new LogInfoItem();
        item.subject = subject;
        item.email = email;
        item.desc = desc;

        if (AppConfig.extendedFeedback) {
            StringBuffer buffer = new StringBuffer();
            if (phoneInput != null) {
                String phone = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    buffer.append("\nphoneNumber:" + phone);
                }
            }

            if (timeView != null) {
                if (timeEnabled) {
                    buffer.append("\ntime:" + timeView.getText().toString());
                }
            }

            if (customerInput != null) {
                String customer = customerInput.getText().toString();
                if (TextUtils.isEmpty(customer)) {
                    validationFailed = true;
                    showAlertDialog(getActivity(), SkinResources2.getText("setting_Hint"), SkinResources2.getText("Please leave the customer support name"), SkinResources2.getText("setting_Confirm"));

                    return;
                }
                buffer.append("\nCustomer:" + customer);
            }
            item.desc = desc + buffer.toString();
        }

        // Cleared only after every check passes, so the OK button of the later thanks dialog
        // leaves the page.
        validationFailed = false;
        showConfirmDialog(item, getActivity(), SkinResources2.getText("setting_Hint"), SkinResources2.getText("setting_Send_us_feedback"), SkinResources2.getText("setting_Cancel"), SkinResources2.getText("setting_Confirm"));
    }

    private void toggleProgress(boolean show, String text) {
    }

    /**
     * In ticket reply mode with a ticket, the subject and type are filled from that ticket and
     * disabled, and a non-empty type also satisfies the type check in validateAndSend. A type that
     * is empty or the literal text "null" is not shown.
     */
    private void applyFormState() {
        applyThemeColors();
        if (AppConfig.submitTicketEnabled) {
            if (ticketReplyMode && ticketInfo != null) {

                subjectInput.setEnabled(false);
                subjectInput.setText(ticketInfo.getSubject());
                // Set after applyThemeColors so the dimmed color replaces the theme's text color.
                subjectInput.setTextColor(ThemeColors.tabIdleColor);
                ticketTypeView.setEnabled(false);
                if (!TextUtils.isEmpty(ticketInfo.getType()) && !ticketInfo.getType().equals("null")) {
                    ticketTypeView.setText(ticketInfo.getType());
                }
                ticketTypeView.setTextColor(ThemeColors.tabIdleColor);
            } else {
                subjectInput.setEnabled(true);
                subjectInput.setTextColor(ThemeColors.tabTextColor);
            }
        }
    }

    /**
     * Never reset in this class, so only the first result of this instance is handled.
     */
    private boolean responseHandled;

    /**
     * Starts the send after confirmation: shows loading, arms a fresh timeout, marks feedbackSent
     * and compresses the photos, then picks the next step.
     */
    private void sendFeedback(LogInfoItem item) {
        Logger2.info(TAG, "sendFeedback: context = " + buildTicketJson(item));
        if (AppConfig.useInlineLoading) {
            toggleProgress(true, "");
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getText("setting_Please_wait"));
        }
        // Any earlier timeout is removed before re-arming, so only one is ever pending.
        if (timeoutHandler.hasMessages(timeoutWhat)) {
            timeoutHandler.removeMessages(timeoutWhat);
        }
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, timeoutMillis);

        // Set before every path below, so submitFeedback sees the confirmation whenever it is
        // called.
        feedbackSent = true;
        compressSelectedImages();
        // New tickets are created first and continue from the submitTicket callbacks; replies skip
        // creation because the ticket already exists.
        if (AppConfig.submitTicketEnabled && !ticketReplyMode) {
            submitTicket(item);
            return;
        }

        // If the first pass found no devices, logsCollected is still false, so collection runs
        // again now. Otherwise submitFeedback either sends at once, when logs are ready, or
        // returns and leaves the send to the collection callback.
        if (deviceListRequested) {
            collectAndSendLogs();
        } else {
            submitFeedback();
        }
    }

    /**
     * Reached from handleFeedbackResult or, in ticket mode, straight from the timeout; thanksShown
     * keeps it to one showing.
     */
    private void showThanksDialog(String confirmationID) {
        if (thanksShown) {
            return;
        }
        thanksShown = true;

        String msg = "";
        if (!TextUtils.isEmpty(confirmationID)) {
            msg = confirmationID;
        }

        // Ticket mode shows ticketId, which stays empty if ticket creation failed. Example:
        // ticketId "42" gives "...your feedback - 42! ...". Other modes show the confirmation ID
        // inside localized text.
        String jMsg = String.format("Thank you very much for your feedback - %s! Within the next 24 hours, one of our support agents will contact you at this email address. Please stay tuned!", ticketId);

        String msgText = "";
        if (AppConfig.submitTicketEnabled) {
            msgText = jMsg;
        } else {
            msgText = SkinResources2.getText("setting_Thanks_for_your_feedback_") + "\n" + String.format(SkinResources2.getText("setting_Your_confirmation_ID_is___"), msg);
        }

        // Goes through showAlertDialog, whose OK handler then leaves the page, because
        // validationFailed was cleared before confirmation.
        showAlertDialog(getActivity(), SkinResources2.getText("setting_Hint"), msgText, SkinResources2.getText("OK"));
    }

    /**
     * Offers the log files at paths to a mail app, as the attachments of one message: content links
     * of the app's file provider, which the mail app may read.
     */
    static void onSendLogToEmail(List<String> paths) {
        ArrayList<Uri> files = new ArrayList<>();
        for (String path : paths) {
            // getUriForFile throws IllegalArgumentException when a file lies outside the paths
            // configured for this provider authority, and that stops the whole share.
            files.add(FileProvider.getUriForFile(WAApplication.instance, "com.zentalia.wiimlight.logfiles", new java.io.File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, SkinResources2.getText("setting_Send"));
        // NEW_TASK is required because the chooser is started from the application context rather
        // than from an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WAApplication.instance.startActivity(chooser);
    }
}
