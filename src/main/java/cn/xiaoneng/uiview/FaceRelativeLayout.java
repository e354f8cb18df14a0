/*
 * Runs a chat input bar that switches between typing, voice recording, an emoji picker and a grid
 * of chat functions, with the emoji picker and the function grid sharing one bottom panel.
 * onFinishInflate binds the child views, pads the function list out to a full grid and restores
 * the input state that saveInputState wrote into the current chat session (status 1 restores
 * unsent text, status 2 reopens voice mode). Each click in onClick first checks that session and
 * may show a dialog instead. Otherwise it rebuilds the pager pages for faces or functions, flips
 * the faceMode, plusMode and voiceMode flags, and shows or hides the panel and the keyboard. Taps
 * on face cells go through onItemClick, which inserts image spans into the edit box, and the text
 * watcher caps input at 400 characters and swaps the send and plus buttons.
 */
package cn.xiaoneng.uiview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.ui.R;

import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.adapter.FaceAdapter;
import cn.xiaoneng.adapter.ListPagerAdapter;
import cn.xiaoneng.adapter.MessageFunctionAdapter;
import cn.xiaoneng.adapter.ViewPagerAdapter;
import cn.xiaoneng.api3.ComponentInfo;
import cn.xiaoneng.api3.SdkProvider;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatManager;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.face.FaceItem;
import cn.xiaoneng.face.FaceManager;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.net.DensityUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own buttons and to the face-grid cells. Every view it drives comes from the
 * inflated layout, so that layout must contain each id looked up in onFinishInflate.
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One pager is shared by both panels, and its adapter is replaced each time the face or plus
     * button is pressed.
     */
    MyViewPager viewPager;
    RelativeLayout faceChooseLayout;
    ImageButton faceButton;
    private ImageButton plusButton;
    private LinearLayout indicatorLayout;
    /**
     * Holds one adapter per face grid, in pager order without the leading blank page, so index
     * currentPage picks the adapter of the visible grid.
     */
    private List<FaceAdapter> faceAdapters;
    /**
     * Holds the pages for the current pager adapter: a blank view, then the grids, then another
     * blank view.
     */
    private ArrayList<View> pageViews;
    private List<List<FaceItem>> faceGroups;
    /**
     * Holds one indicator per entry of pageViews, so its size is the page count that the pager
     * listeners compare against.
     */
    ArrayList<ImageView> indicatorViews;
    /**
     * Zero-based index of the visible grid, equal to the pager position minus one for the leading
     * blank page.
     */
    int currentPage = 0;

    public EditText messageEdit;
    private Button sendButton;
    public Button recordButton;

    /**
     * This is the same list object as ChatManager's items, so the padding and renaming done here
     * are seen by anything else holding that list.
     */
    public List<ComponentInfo> evaluateItems;
    /**
     * Holds just the evaluateItems list, so the function pager gets a single grid page.
     */
    List<List<ComponentInfo>> evaluateGroups = null;
    /**
     * Stays null until initPlusGrids first runs. markEvaluated and setReportStatus iterate over
     * it, so they need the function panel to have been opened at least once.
     */
    private List<MessageFunctionAdapter> evaluateAdapters = null;

    private ImageButton voiceButton;
    private String confirmText;
    private String cancelText;

    /**
     * Total grid cells, set from the item count in onFinishInflate: 3, 4 or 8, or the default 0
     * when there are more than 8 items.
     */
    private int maxItems;
    private int columnCount;
    private Context context;
    public InputMethodManager gInputManager = null;

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Set to 1 when the face button opens faces, and set back to 0 only when the plus button takes
     * the panel over from faces.
     */
    int faceMode = 0;
    /**
     * Set to 1 when the plus button opens the function grid, and reset to 0 when the face button
     * takes the panel over.
     */
    int plusMode = 0;
    /**
     * Is 1 while the record button replaces the edit box. The voice button toggles it, and a saved
     * status of 2 restores it.
     */
    private int voiceMode = 0;

    /**
     * Cleared at the start of every click that passes the session checks, and set only when a
     * message is sent while the panel is hidden.
     */
    public boolean sentWhileHidden = false;

    /**
     * Read only in onFinishInflate, where 0 initialises the SDK. A value set after inflation
     * therefore has no effect on that.
     */
    public int model = 0;

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Runs once the layout's children exist, so the findViewById calls below rely on those ids
     * being present. It then reads ChatController's current session to restore any saved input.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        faceGroups = FaceManager.getInstance().facePages;
        if (model == 0) {
            SdkProvider.getInstance().initialize();
        }

        evaluateItems = ChatManager.getInstance().items;
        // Picks the grid width and the cell count from the item count. Up to 3 items gives 3
        // columns and 3 cells, exactly 4 gives 4 columns and 4 cells, and 5 to 8 gives 4 columns
        // and 8 cells. Above 8 no branch runs, so both values stay 0.
        if (evaluateItems.size() <= 3) {
            columnCount = 3;
            maxItems = 3;
        } else if (evaluateItems.size() == 4) {
            columnCount = 4;
            maxItems = 4;
        }
        if (evaluateItems.size() > 4 && evaluateItems.size() <= 8) {
            columnCount = 4;
            maxItems = 8;
        }

        // Pads the list with blank items up to maxItems so the grid rows are full; each filler
        // gets priority 0, an empty name and its index as type. Example: 6 items with maxItems 8
        // add fillers with types 6 and 7. Because the list is shared, a later pass sees the padded
        // size and adds nothing more.
        for (int i = 0; i < maxItems; i++) {
            ComponentInfo item = new ComponentInfo();
            if (i >= evaluateItems.size()) {
                item.priority = 0;
                item.name = "";
                item.type = i;
                evaluateItems.add(item);
            }
        }
        evaluateGroups = new ArrayList<List<ComponentInfo>>();
        evaluateGroups.add(evaluateItems);

        confirmText = getResources().getString(R.string.xn_confirm);
        cancelText = getResources().getString(R.string.xn_cancel);

        gInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        viewPager = (MyViewPager) findViewById(R.id.vp_contains);

        messageEdit = (EditText) findViewById(R.id.et_sendmessage);
        recordButton = (Button) findViewById(R.id.btn_record);
        voiceButton = (ImageButton) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.iv_image);
        messageEdit.setOnClickListener(this);
        faceButton = (ImageButton) findViewById(R.id.btn_face);
        faceButton.setOnClickListener(this);
        faceChooseLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
        plusButton = (ImageButton) findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        messageEdit.addTextChangedListener(textWatcher);
        // When the edit box gains focus, a visible panel is closed and the face button goes back
        // to the emoji icon. faceMode is left as it is.
        messageEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (faceChooseLayout.getVisibility() == View.VISIBLE) {
                        faceChooseLayout.setVisibility(View.GONE);
                        faceButton.setBackgroundResource(R.drawable.emo);
                    }
                }
            }
        });
        if (ChatController.getInstance() != null && ChatController.getInstance().getCurrentSession() != null) {
            // 1: unsent text is restored, 2: voice input was active
            if (ChatController.getInstance().getCurrentSession().status == 1) {
                // A missing or blank saved text returns from onFinishInflate at this point. The
                // status 2 branch below cannot apply anyway, because status is 1 here.
                String value = ChatController.getInstance().getCurrentSession().lastMessage;
                if (value == null) {
                    return;
                }
                if (value.trim().length() == 0) {
                    return;
                }
                // The saved text is parsed back into face image spans, and the send button
                // replaces the plus button as it would after typing.
                SpannableString spannableString = FaceManager.getInstance().parseFaceText(context, value);
                messageEdit.setText(spannableString);
                plusButton.setVisibility(INVISIBLE);
                sendButton.setVisibility(VISIBLE);
            }
            // Status 2 reopens voice mode: the record button is shown in place of the edit box,
            // the keyboard is hidden and the panel is closed.
            if (ChatController.getInstance().getCurrentSession().status == 2) {
                voiceMode = 1;
                recordButton.setVisibility(VISIBLE);
                messageEdit.setVisibility(INVISIBLE);
                voiceButton.setBackgroundResource(R.drawable.key1);
                if (gInputManager != null)
                    gInputManager.hideSoftInputFromWindow(this.messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                faceChooseLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Renames every item whose name is exactly "评价" to "已评价", but only when tackR also equals
     * "评价". It then refreshes each function-grid adapter so the cells redraw. Any other tackR
     * changes nothing but still triggers the refresh.
     */
    public final void markEvaluated(String tackR) {
        for (ComponentInfo evaluateItem : evaluateItems) {
            if (tackR.equals("评价") && evaluateItem.name.equals("评价")) {
                evaluateItem.name = "已评价";
            }
        }
        for (MessageFunctionAdapter adapter : evaluateAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the name of every item whose name contains "黑名单" with status, then refreshes the
     * function grids. After the rename, an item matches again only if status itself contains that
     * text.
     */
    public void setReportStatus(String status) {
        for (ComponentInfo item : evaluateItems) {
            if (item.name.contains("黑名单")) {
                item.name = status;
            }
        }
        for (MessageFunctionAdapter adapter : evaluateAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when it actually closed a visible panel, and false when the panel was
     * already hidden.
     */
    public final boolean hideFacePanel() {
        boolean hide = false;
        if (faceChooseLayout.getVisibility() == View.VISIBLE) {
            faceChooseLayout.setVisibility(View.GONE);
            hide = true;
        }
        return hide;
    }

    /**
     * Every return path must call the trace exit to match the enter at the top, so any new early
     * return needs the same call. The checks run in order: with no session the click is ignored,
     * evaluateLevel -1 shows the contact-provider dialog, isTyping false ignores the click, and
     * hasMore false shows a dialog. The buttons are handled only when hasMore is true.
     */
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        ChatSessionState currentSessionState = ChatController.getInstance().getCurrentSession();
        if (currentSessionState == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (currentSessionState.evaluateLevel == -1) {
            ConfirmDialog.create(context, R.style.XNDialog, context.getResources().getString(R.string.xn_contact_provider), confirmText, cancelText, null).show();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (currentSessionState.isTyping == false) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (currentSessionState.hasMore == false) {
            // With autoRefresh set, a dialog that cannot be cancelled offers to open
            // LeaveMsgActivity. Its custom content is set after show(), and either button
            // dismisses it.
            if (currentSessionState.autoRefresh) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.xn_dialog_leavemsg, null);
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setContentView(layout);
                TextView okt = (TextView) layout.findViewById(R.id.positiveButton);
                TextView not = (TextView) layout.findViewById(R.id.negativeButton);
                okt.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LeaveMsgActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                not.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // Without autoRefresh, the session keyword is shown in a confirm dialog if it is not
            // blank; otherwise the click does nothing.
            if (currentSessionState.keyword != null && currentSessionState.keyword.trim().length() != 0)
                ConfirmDialog.create(context, R.style.XNDialog, currentSessionState.keyword, confirmText, cancelText, null).show();
        } else {
            sentWhileHidden = false;
            if (v.getId() == R.id.btn_face) {
                // Rebuilds the face pages and indicators on every press, then opens at pager
                // position 1, the first real grid, because position 0 is a blank page.
                initFaceGrids();
                initIndicators();
                viewPager.setAdapter(new ListPagerAdapter(pageViews));
                viewPager.setCurrentItem(1);
                currentPage = 0;
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int index) {
                        // Keeps currentPage one behind the pager position and bounces off the
                        // blank end pages: landing on 0 moves to 1, and landing on the last page
                        // moves back one. Example: 3 face grids make 5 pages; selecting 4 jumps to
                        // 3, the listener fires again, and currentPage ends at 2.
                        currentPage = (index - 1);
                        if (index == indicatorViews.size() - 1 || index == 0) {
                            if (index == 0) {
                                viewPager.setCurrentItem(index + 1);
                            } else {
                                viewPager.setCurrentItem(index - 1);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // With plusMode 0 the face button toggles. The first press (faceMode 0) hides the
                // keyboard and shows the panel 100 ms later. Later presses either close a visible
                // panel and bring the keyboard back, or reopen a closed panel.
                if (plusMode == 0) {

                    if (faceMode == 0) {
                        faceMode = 1;
                        gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        faceButton.setBackgroundResource(R.drawable.key1);
                        recordButton.setVisibility(INVISIBLE);
                        voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                        messageEdit.setVisibility(VISIBLE);
                        faceChooseLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                faceChooseLayout.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    } else {
                        if (faceChooseLayout.getVisibility() == View.VISIBLE) {
                            faceButton.setBackgroundResource(R.drawable.emo);
                            recordButton.setVisibility(INVISIBLE);
                            voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                            messageEdit.setVisibility(VISIBLE);
                            messageEdit.requestFocus();
                            gInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            faceChooseLayout.setVisibility(View.GONE);
                        } else {
                            faceMode = 1;
                            gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            faceButton.setBackgroundResource(R.drawable.key1);
                            recordButton.setVisibility(INVISIBLE);
                            voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                            messageEdit.setVisibility(VISIBLE);
                            faceChooseLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    faceChooseLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                        }
                    }
                } else {
                    // Coming from the function panel, the panel is refilled with faces and shown
                    // again; plusMode becomes 0 and faceMode becomes 1.
                    plusMode = 0;
                    faceMode = 1;
                    gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    faceButton.setBackgroundResource(R.drawable.key1);
                    recordButton.setVisibility(INVISIBLE);
                    messageEdit.setVisibility(VISIBLE);
                    faceChooseLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceChooseLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }


            } else if (v.getId() == R.id.et_sendmessage) {

                // A tap on the edit box closes the panel and resets the face and voice icons. The
                // mode flags are not changed.
                if (faceChooseLayout.getVisibility() == View.VISIBLE) {
                    faceChooseLayout.setVisibility(View.GONE);
                }

                faceButton.setBackgroundResource(R.drawable.emo);
                recordButton.setVisibility(INVISIBLE);
                messageEdit.setVisibility(VISIBLE);
                voiceButton.setBackgroundResource(R.drawable.btnvoice1);

            } else if (v.getId() == R.id.btn_plus) {
                // The function grid is rebuilt the same way as the faces, with one blank page on
                // each side of the grids.
                initPlusGrids();
                initIndicators();
                viewPager.setAdapter(new ViewPagerAdapter(pageViews));
                viewPager.setCurrentItem(1);
                currentPage = 0;
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int index) {
                        // With one function grid there are 3 pages, so swiping off position 1
                        // always bounces back to it and leaves currentPage at 0.
                        currentPage = (index - 1);
                        if (index == indicatorViews.size() - 1 || index == 0) {
                            if (index == 0) {
                                viewPager.setCurrentItem(index + 1);
                            } else {
                                viewPager.setCurrentItem(index - 1);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Coming from faces (faceMode 1), only faceMode is cleared and the panel stays up
                // showing the function grid. Otherwise the plus button toggles the panel open and
                // closed, bringing the keyboard back when it closes.
                faceButton.setBackgroundResource(R.drawable.emo);
                if (faceMode == 1) {
                    faceMode = 0;
                    gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    recordButton.setVisibility(INVISIBLE);
                    messageEdit.setVisibility(VISIBLE);
                    voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                    faceChooseLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceChooseLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    if (plusMode == 0) {
                        plusMode = 1;
                        recordButton.setVisibility(INVISIBLE);
                        messageEdit.setVisibility(VISIBLE);
                        voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                        gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        faceChooseLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                faceChooseLayout.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    } else {
                        if (faceChooseLayout.getVisibility() == View.GONE) {
                            plusMode = 1;
                            recordButton.setVisibility(INVISIBLE);
                            messageEdit.setVisibility(VISIBLE);
                            voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                            gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            faceChooseLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    faceChooseLayout.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                        } else {
                            recordButton.setVisibility(INVISIBLE);
                            messageEdit.setVisibility(VISIBLE);
                            voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                            messageEdit.requestFocus();
                            gInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            faceChooseLayout.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (v.getId() == R.id.btn_voice) {

                // Toggles between voice mode, where the record button is shown and the keyboard
                // and panel are closed, and text mode, where the edit box takes focus and the
                // keyboard is toggled on.
                if (voiceMode == 0) {
                    recordButton.setVisibility(VISIBLE);
                    messageEdit.setVisibility(INVISIBLE);
                    voiceButton.setBackgroundResource(R.drawable.key1);
                    faceButton.setBackgroundResource(R.drawable.emo);
                    gInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    faceChooseLayout.setVisibility(View.GONE);
                    voiceMode = 1;
                } else if (voiceMode == 1) {
                    recordButton.setVisibility(INVISIBLE);
                    messageEdit.setVisibility(VISIBLE);
                    messageEdit.requestFocus();
                    gInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    voiceButton.setBackgroundResource(R.drawable.btnvoice1);
                    faceButton.setBackgroundResource(R.drawable.emo);
                    voiceMode = 0;
                }
            } else if (v.getId() == R.id.btn_send) {
                // Records that this send happened with the panel closed; the next click resets the
                // flag.
                if (faceChooseLayout.getVisibility() == View.GONE) {
                    sentWhileHidden = true;
                }
                plusButton.setVisibility(VISIBLE);
                sendButton.setVisibility(INVISIBLE);
                String msg = messageEdit.getText().toString();
                // Input that is only whitespace is refused with a toast. Any other text is sent as
                // typed, without trimming, with fixed styling to the current session. The box is
                // cleared in both cases, and the text watcher then keeps the plus button visible.
                if ((msg.trim()).length() != 0) {
                    TextMessage message = new TextMessage();
                    message.content = msg;
                    message.fontSize = 20;
                    message.fontColor = "0x000000";
                    message.bold = false;
                    message.italic = false;
                    message.underline = false;
                    ChatSessionManager.getInstance().sendTextMessage(ChatController.getInstance().getCurrentSessionId(), message);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.xn_toast_errorinput), Toast.LENGTH_SHORT).show();
                }
                messageEdit.setText("");
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Writes what onFinishInflate restores and needs a current session. The text is saved whatever
     * the status. A visible send button gives status 1 and anything else gives 0, and voice mode
     * overrides both with 2. Text saved in voice mode is therefore not restored on the next
     * inflate.
     */
    public final void saveInputState() {

        // 1: text pending, 0: nothing pending, 2: voice input active
        if (sendButton.getVisibility() == VISIBLE) {
            ChatController.getInstance().getCurrentSession().status = 1;
            ChatController.getInstance().getCurrentSession().lastMessage = messageEdit.getText().toString();
        } else {
            ChatController.getInstance().getCurrentSession().status = 0;
            ChatController.getInstance().getCurrentSession().lastMessage = messageEdit.getText().toString();
        }
        if (voiceMode == 1) {
            ChatController.getInstance().getCurrentSession().status = 2;
        }
    }



    /**
     * Builds one 7-column grid for each face group except the last, between two blank pages; 4
     * groups give 3 grids and 5 pages. Each grid sends taps to onItemClick, and faceAdapters is
     * rebuilt in the same order so that its index matches currentPage.
     */
    private void initFaceGrids() {

        adjustPanelHeight(100);
        pageViews = new ArrayList<View>();
        View nullView1 = new View(context);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < faceGroups.size() - 1; i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, faceGroups.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.requestFocus();
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(2);
            view.setVerticalSpacing(12);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(0, 14, 10, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);

            pageViews.add(view);
        }
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }


    /**
     * Clears the indicator row and adds one 8 by 8 pixel view per page, hiding the two views that
     * belong to the blank end pages.
     */
    private void initIndicators() {
        indicatorViews = new ArrayList<ImageView>();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 8;
            params.height = 8;
            indicatorLayout.addView(iv, params);
            if (i == 0 || i == pageViews.size() - 1) {
                iv.setVisibility(GONE);
            }
            indicatorViews.add(iv);
        }
    }

    /**
     * Uses the same page layout as the face grids, with one grid per entry of evaluateGroups and
     * columnCount columns; onFinishInflate adds a single list there. No item listener is set, so
     * these cells never reach onItemClick. The grey background shows through the 1-pixel padding.
     */
    private void initPlusGrids() {
        adjustPanelHeight(200);

        pageViews = new ArrayList<View>();
        View nullView1 = new View(context);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        evaluateAdapters = new ArrayList<MessageFunctionAdapter>();
        for (int i = 0; i < evaluateGroups.size(); i++) {
            GridView view = new GridView(context);
            MessageFunctionAdapter adapter = new MessageFunctionAdapter(context, evaluateGroups.get(i));
            view.setAdapter(adapter);
            view.requestFocus();
            evaluateAdapters.add(adapter);
            view.setNumColumns(columnCount);
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setBackgroundColor(Color.rgb(220, 220, 220));
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(1, 0, 1, 1);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.TOP);
            pageViews.add(view);
        }
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    // 100: face panel, 200: function panel
    private void adjustPanelHeight(int i) {
        // The function panel height follows the grid size. More than 4 cells (two rows) gives 230
        // dp, fewer than 4 gives 126 dp, and exactly 4 keeps the previous height, for example 138
        // dp if faces were shown last. The face panel is always 138 dp, and any other argument
        // changes nothing.
        ViewGroup.LayoutParams layoutParams3 = faceChooseLayout.getLayoutParams();
        if (i == 200) {
            if (maxItems > 4) {
                layoutParams3.height = DensityUtil.dpToPx(context, 230f);
                faceChooseLayout.setLayoutParams(layoutParams3);
            }
            if (maxItems < 4) {
                layoutParams3.height = DensityUtil.dpToPx(context, 126f);
                faceChooseLayout.setLayoutParams(layoutParams3);
            }
        }
        if (i == 100) {
            layoutParams3.height = DensityUtil.dpToPx(context, 138f);
            faceChooseLayout.setLayoutParams(layoutParams3);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Only the face grids register this listener, so the adapter for the visible page is taken
        // at currentPage and its item is cast to FaceItem.
        FaceItem item = (FaceItem) faceAdapters.get(currentPage).getItem(position);
        if (item.getIconResId() == R.drawable.face_del_icon) {
            int selection = messageEdit.getSelectionStart();
            String text = messageEdit.getText().toString().trim();
            if (selection > 0) {
                // The bounds check stops substring from throwing when the cursor is near the start
                // or past the trimmed text. The result equals "]" only when a single character
                // remains, which means the cursor sits just after the space that face insertion
                // appends.
                String text2 = (selection >= 2 && selection - 2 <= text.length()) ? text.substring(selection - 2) : "";
                if ("]".equals(text2)) {
                    // Example: with "hi[smile] " and the cursor at 10, the trimmed text has length
                    // 9, substring(8) is "]" and "[" is at 2. delete(2, 10) removes the face and
                    // its space, leaving "hi".
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    messageEdit.getText().delete(start, end);
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                // Otherwise one character before the cursor is removed. The code then falls
                // through to the insert step, which acts only when the item has text.
                messageEdit.getText().delete(selection - 1, selection);
            }
        }
        if (!TextUtils.isEmpty(item.getText())) {
            FaceManager faceManager = FaceManager.getInstance();
            Context viewContext = getContext();
            int resId = item.getIconResId();
            String faceText = item.getText();
            SpannableString spannableString;
            if (TextUtils.isEmpty(faceText)) {
                spannableString = null;
            } else {
                // The icon is decoded and scaled by FaceManager's scale, less 4 pixels in each
                // dimension. For example, a 40 by 40 bitmap at scale 1.5 becomes 56 by 56.
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(viewContext.getResources(), resId);
                int scaledHeight = (int) (bitmap.getHeight() * faceManager.scale);
                float width = bitmap.getWidth();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (faceManager.scale * width) - 4, scaledHeight - 4, true);
                ImageSpan span = new ImageSpan(viewContext, scaledBitmap);
                spannableString = new SpannableString(faceText);
                // The span covers the whole face text, so that text stays in the edit box behind
                // the image and is what gets sent.
                spannableString.setSpan(span, 0, faceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageEdit.append(spannableString);
            // The trailing space is what the delete path expects to find at the cursor after a
            // face.
            messageEdit.append(" ");
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Enforces a 400-character limit and shows the send button whenever there is text and the plus
     * button when the box is empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence preStr;

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Keeps the latest text so afterTextChanged can check its length.
            preStr = s;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
            // Over 400 characters, a toast is shown and the text is cut to its first 400
            // characters. The cut text is set back as a plain String, which carries no spans. That
            // setText call runs this watcher again, but the nested pass sees 400 characters and
            // does not cut again.
            if (preStr.length() > 400) {
                Toast.makeText(getContext(), context.getResources().getString(R.string.xn_inputtext_size), Toast.LENGTH_SHORT).show();
                int selEndIndex = Selection.getSelectionEnd(s);
                String str = s.toString();
                str = str.substring(0, 400);
                messageEdit.setText(str);
                s = messageEdit.getText();

                // The old cursor end is clamped to the new length. Example: pasting up to 405
                // characters with the cursor at 405 leaves the cursor at 400.
                int newLen = s.length();
                if (selEndIndex > newLen) {
                    selEndIndex = s.length();
                }
                Selection.setSelection(s, selEndIndex);
            }
            // Any text shows the send button in place of the plus button, and an empty box shows
            // plus again, including after a send clears it.
            if (s.length() != 0) {
                sendButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.INVISIBLE);
            } else {
                sendButton.setVisibility(View.INVISIBLE);
                plusButton.setVisibility(View.VISIBLE);
            }

        }
    };


}
