/*
 * Shows one kind of a chat's shared messages as a list or grid, with a search filter and a
 * multi-select edit mode. Messages come either from the list given to the constructor or from the
 * presenter's loadMedias, and both paths end in onLoadMedias. That method sorts the messages
 * newest first, wraps each in a GroupFilesBean, adds month header beans (type 9), and copies the
 * result into searchData, which search and deleteSelect later work on. A tap either toggles
 * selection, posting the selection on LiveEventBus, or opens the item according to its type. While
 * the view is attached, file-loading notifications update the matching document row.
 */
package org.telegram.ui.mvp.groupdetail.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.telegram.base.RootFView;
import org.telegram.entity.VideoPos;
import org.telegram.entity.eventbus.FileSelect;
import org.telegram.entity.item.GroupFilesBean;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.browser.Browser;
import org.telegram.myUtil.CalendarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.FastScroll;
import org.telegram.ui.Components.FlickerLoadingView;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.Components.MyProgressBar;
import org.telegram.ui.PhotoViewer;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.groupdetail.adapter.GroupFilesFastScrollAdapter;
import org.telegram.ui.mvp.groupdetail.contract.GroupFilesContract;
import org.telegram.ui.mvp.groupdetail.presenter.GroupFilesPresenter;

/**
 * Binds the presenter and adapter types through RootFView, and is itself the NotificationCenter
 * delegate that onAttachedToWindow registers.
 */
public class GroupFilesFragment extends RootFView<GroupFilesPresenter, GroupFilesFastScrollAdapter> implements GroupFilesContract.View, NotificationCenter.NotificationCenterDelegate {
    /**
     * Chooses the layout manager, span lookup, page size, empty view, load request and click
     * handling; it comes from the "type" argument and defaults to 10.
     */
    private int mType; //媒体类型
    /**
     * Kept positive; every presenter and PhotoViewer call negates it when isGroup is true.
     */
    private int mChatId;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.file_bg)
    FrameLayout fileBg;
    @BindView(R.id.fastScrollView)
    FastScroll fastScrollView;
    /**
     * A value of 0 makes isGroup true in initParams.
     */
    private int fileType;
    /**
     * True while selection mode is on; the first long press sets it, and setIsEdit sets it from
     * outside.
     */
    private boolean mIsEdit;
    private TLRPC.ChatFull mChatFull;
    private boolean isGroup;
    private TLRPC.UserFull mUserFull;
    /**
     * When false, a long press returns false, so edit mode cannot be entered from the list.
     */
    private boolean canEdit;
    /**
     * Shows the search bar and opens the soft keyboard in initViewAndData.
     */
    private boolean searchMode;
    /**
     * Copy of the adapter data made after the last onLoadMedias; search filters this copy and
     * deleteSelect removes from it. It stays null until the first load, and while it is null
     * search does nothing.
     */
    private List<GroupFilesBean> searchData;
    /**
     * Preloaded messages; when non-null, startRequest renders them directly and animateEnd later
     * reloads from the presenter.
     */
    private List<TLRPC.Message> sharedMediaData;
    /**
     * Month starts that already have a header in the list being built; cleared at the start of
     * each onLoadMedias so headers are not duplicated.
     */
    private ArrayList<Long> mMonthBeginTimes = new ArrayList<>();

    public GroupFilesFragment(Bundle arguments, List<TLRPC.Message> sharedMediaData) {
        super(arguments);
        this.sharedMediaData = sharedMediaData;
    }

    private FlickerLoadingView globalGradientView;
    /**
     * When false, startRequest skips the first load and onLoadMedias drops results; animateEnd
     * turns it back on and loads.
     */
    private boolean refreshNow = true;

    /**
     * Returns this so it can be chained onto instance(...) before the fragment is shown.
     */
    public GroupFilesFragment setRefreshNow(boolean refreshNow) {
        this.refreshNow = refreshNow;
        return this;
    }

    /**
     * Packs the options under the bundle keys that initParams reads back; the message list travels
     * through the constructor, not the bundle.
     */
    public static GroupFilesFragment instance(int fileType, int chatId, int type, boolean canEdit, List<TLRPC.Message> sharedMediaData, boolean searchMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putInt("type", type);
        bundle.putInt("file_type", fileType);
        bundle.putBoolean("canEdit", canEdit);
        bundle.putBoolean("search_mode", searchMode);

        GroupFilesFragment groupFilesFragment = new GroupFilesFragment(bundle, sharedMediaData);

        return groupFilesFragment;
    }

    /**
     * Same as the full overload, with search mode off.
     */
    public static GroupFilesFragment instance(int fileType, int chatId, int type, boolean canEdit, List<TLRPC.Message> sharedMediaData) {
        return instance(fileType, chatId, type, canEdit, sharedMediaData, false);
    }

    /**
     * Same as the full overload, with no preloaded messages, so startRequest asks the presenter.
     */
    public static GroupFilesFragment instance(int fileType, int chatId, int type, boolean canEdit) {
        return instance(fileType, chatId, type, canEdit, null);
    }

    /**
     * Editing is allowed and there are no preloaded messages.
     */
    public static GroupFilesFragment instance(int fileType, int chatId, int type) {
        return instance(fileType, chatId, type, true, null);
    }

    /**
     * Gives PhotoViewer the on-screen place and image of the tapped thumbnail so its open and
     * close transitions can start from the cell; returns null when that cell is not on screen.
     */
    private PhotoViewer.PhotoViewerProvider photoViewerProvider = new PhotoViewer.EmptyPhotoViewerProvider() {

        @Override
        public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index, boolean needPreview) {
            BackupImageView backupImageView = getImageForIndex(messageObject);
            if (backupImageView != null) {
                int[] location = new int[2];
                // Window coordinates, taken at the moment of the call, become the viewer's start
                // position.
                backupImageView.getLocationInWindow(location);
                PhotoViewer.PlaceProviderObject object = new PhotoViewer.PlaceProviderObject();
                object.viewX = location[0];
                object.viewY = location[1];
                object.parentView = mRootView.mBaseRecycler;
                object.imageReceiver = backupImageView.getImageReceiver();
                // The bitmap currently shown in the cell is reused as the viewer's placeholder
                // thumbnail.
                object.thumb = object.imageReceiver.getBitmapSafe();
                object.scale = 1.f;
                return object;
            }
            return null;
        }
    };

    @Override
    public RecyclerView getRecyclerView() {
        return mRootView.mBaseRecycler;
    }


    /**
     * Scans only the child views attached now, so a message scrolled off screen gives null. The
     * match is by reference against the MessageObject stored as the image view's tag, so the tag
     * must be the same instance that was handed to PhotoViewer.
     */
    private BackupImageView getImageForIndex(MessageObject messageObject) {
        int count = mRootView.mBaseRecycler.getChildCount();
        for (int a = 0; a < count; a++) {
            View view = mRootView.mBaseRecycler.getChildAt(a);
            if (view.findViewById(R.id.civ_photo) != null) {
                BackupImageView backupImageView = view.findViewById(R.id.civ_photo);
                MessageObject object = (MessageObject) backupImageView.getTag();
                if (object == messageObject) {
                    return backupImageView;
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers for the three file-loading events of the selected account;
        // onDetachedFromWindow removes the same three so the fragment is not called back while
        // detached.
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.fileDidLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.fileDidFailToLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.FileLoadProgressChanged);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.fileDidLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.fileDidFailToLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.FileLoadProgressChanged);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_group_files;
    }

    @Override
    protected void initParams() {
        // Defaults apply when a key is missing: chat 0, type 10, file type 0, editing allowed,
        // search off.
        mChatId = mArguments.getInt("chat_id", 0);
        mType = mArguments.getInt("type", 10);
        fileType = mArguments.getInt("file_type", 0);
        canEdit = mArguments.getBoolean("canEdit", true);
        searchMode = mArguments.getBoolean("search_mode", false);
        isGroup = fileType == 0;
        // Both lookups use the same id; mChatFull is read later only to pass the migrated chat id
        // to PhotoViewer.
        mChatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(mChatId);
        mUserFull = MessagesController.getInstance(UserConfig.selectedAccount).getUserFull(mChatId);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Types 10 and 14 use four columns and type 15 uses two; any other type is a vertical
        // list. The span lookups in initViewAndData give header beans the full row width.
        if (mType == 10 || mType == 14) {
            return new GridLayoutManager(mContext, 4);

        } else if (mType == 15) {
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            return layoutManager;
        }
        return new LinearLayoutManager(mContext);
    }

    /**
     * Reloads page 0 when messages were preloaded or the first load was deferred. refreshNow is
     * set before the request so onLoadMedias accepts the reply, and mPage is reset so paging
     * starts again.
     */
    public void animateEnd() {
        if (sharedMediaData != null || !refreshNow) {
            refreshNow = true;
            mRootView.mPage = 0;
            mPresenter.loadMedias(isGroup ? -mChatId : mChatId, mType, 0, 0);
        }
    }

    @Override
    protected void initViewAndData() {
        llSearch.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        if (searchMode) {
            etSearch.requestFocus();
            KeyboardUtils.showSoftInput(etSearch);
        }

        // Page size is 50 by default and 20 for type 15; onLoadMedias compares a batch against it
        // to decide dividers.
        mPresenter.setCountPerPage(50);
        if (mType == 10 || mType == 14) {
            // A type 9 header takes all 4 columns, and every other item takes one cell.
            mAdapter.setSpanSizeLookup((gridLayoutManager, position) -> mAdapter.getData().get(position).type == 9 ? 4 : 1);
            // Sets all item offsets to zero, so the grid cells have no gaps.
            mRootView.mBaseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.left = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.right = 0;
                }
            });

        } else if (mType == 15) {
            // Both layers are made transparent so whatever lies behind the fragment shows through.
            fileBg.setBackgroundColor(Color.TRANSPARENT);
            mRootView.mBaseRecycler.setBackgroundColor(Color.TRANSPARENT);
            mPresenter.setCountPerPage(20);

            // A header takes both columns of the two-column grid.
            mAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
                if (mAdapter.getData().get(position).type == 9) {
                    return 2;
                } else {
                    return 1;
                }
            });

            mRootView.mBaseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.left = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.right = 0;
                }
            });
        }

        // One shimmer view is shared by every cell, so their loading placeholders animate in step.
        globalGradientView = new FlickerLoadingView(mActivity);
        globalGradientView.setIsSingleCell(true);
        mAdapter.setGradientView(globalGradientView);
        mAdapter.setRxPresenter(mPresenter);
        mAdapter.setType(mType);
    }

    @Override
    public void startRequest() {
        // Preloaded messages skip the network: refreshNow is forced on so onLoadMedias does not
        // discard them, and -1 is passed as the next page.
        if (sharedMediaData != null) {
            refreshNow = true;
            onLoadMedias(mType, sharedMediaData, -1);

        } else {
            if (!refreshNow) {
                return;
            }
            // Groups are requested with the negated chat id, starting from offset 0, 0.
            mPresenter.loadMedias(isGroup ? -mChatId : mChatId, mType, 0, 0);
        }
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {
            @Override
            public View getEmptyView(ViewGroup parent, final int layoutId, String tip) {
                // With a non-null root, inflate attaches the layout to parent and returns parent,
                // so the lookups search parent and the new layout is returned as its last child.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.empty_group_files, parent);
                ImageView ivLogo = view.findViewById(R.id.iv_logo);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvTip = view.findViewById(R.id.tv_tip);

                // Any type not listed here keeps the icon and texts that the layout itself
                // defines.
                switch (mType) {
                    case 11:
                        ivLogo.setImageResource(R.drawable.icon_group_files_null_doc);
                        tvTitle.setText(ResUtil.getS(R.string.NoFiles));
                        tvTip.setText(ResUtil.getS(R.string.NoFilesTip));
                        break;
                    case 13:
                        ivLogo.setImageResource(R.drawable.icon_group_files_null_voice);
                        tvTitle.setText(ResUtil.getS(R.string.NoAudios));
                        tvTip.setText(ResUtil.getS(R.string.NoAudiosTip));
                        break;
                    case 10:
                        ivLogo.setImageResource(R.drawable.icon_group_files_null_media);
                        tvTitle.setText(ResUtil.getS(R.string.NoMedias));
                        tvTip.setText(ResUtil.getS(R.string.NoMediasTip));
                        break;
                    case 12:
                        ivLogo.setImageResource(R.drawable.icon_group_files_null_link);
                        tvTitle.setText(ResUtil.getS(R.string.NoLinks));
                        tvTip.setText(ResUtil.getS(R.string.NoLinksTip));
                        break;
                    case 14:
                        ivLogo.setImageResource(R.drawable.icon_group_files_null_gif);
                        tvTitle.setText(ResUtil.getS(R.string.NoGifs));
                        tvTip.setText(ResUtil.getS(R.string.NoGifsTip));
                        break;
                    case 15:
                        ivLogo.setImageResource(R.drawable.icon_group_files_null_voice);
                        tvTitle.setText(ResUtil.getS(R.string.NoDynamics));
                        tvTip.setText(ResUtil.getS(R.string.NoDynamicsTip));
                        break;
                }

                int[] outLocation = new int[2];
                mRootView.mBaseRecycler.getLocationOnScreen(outLocation);
                // The empty view fills from the list's top edge to the bottom of the screen; for
                // example, a screen height of 2000 with the list at y 600 gives 1400.
                final int height = ScreenUtils.getAppScreenHeight() - outLocation[1];
                // Posted so the height is applied after the inflated view has been attached and
                // laid out.
                view.post(() -> {
                    LinearLayout llEmpty = view.findViewById(R.id.llEmpty);
                    ViewGroup.LayoutParams lp = llEmpty.getLayoutParams();
                    lp.height = height;
                    llEmpty.setLayoutParams(lp);
                });
                return parent.getChildAt(parent.getChildCount() - 1);
            }
        });
    }


    @Override
    public void onLoadMedias(int type, List<TLRPC.Message> data, long nextPage) {
        // Results that arrive while refreshNow is false are dropped, so a deferred fragment stays
        // empty until animateEnd.
        if (!refreshNow) {
            return;
        }
        if (data == null)
            return;

        List<GroupFilesBean> beans = new ArrayList<>();

        // The same pattern both formats each message date and parses the month back, so any header
        // month matches the format shown.
        String dateFormat = ResUtil.getS(R.string.formatterMonthYear2);
        // Suffix text for each media type, attached to headers as fileDes together with their item
        // count.
        HashMap<Integer, String> suffixMap = new HashMap<>();
        suffixMap.put(10, "个媒体文件");
        suffixMap.put(13, "个音频文件");
        suffixMap.put(11, "个文件");
        suffixMap.put(15, "个动态");
        suffixMap.put(12, "个链接");
        suffixMap.put(14, "个GIF");

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        mMonthBeginTimes.clear();
        // Sorts the caller's list in place, newest first; this also reorders sharedMediaData when
        // that list is passed in.
        data.sort(Comparator.comparingInt(value -> -value.date));
        for (int i = 0; i < data.size(); i++) {
            TLRPC.Message value = data.get(i);
            // Message dates are in seconds; the 1000L multiplier makes the product a long and
            // gives milliseconds, so large dates do not overflow int.
            String format = sdf.format(new Date(value.date * 1000L));
            // Formatting to month text and parsing it back through CalendarUtil gives one value
            // for each calendar month; a result of 0 or less adds no header.
            long monthBegin = CalendarUtil.getMonthBegin(format, dateFormat);
            // Headers are only added when mType is 12; for other types the list holds only message
            // beans, and the counting loop below changes nothing.
            if (monthBegin > 0 && !mMonthBeginTimes.contains(monthBegin) && (mType == 12)) {
                mMonthBeginTimes.add(monthBegin);
                beans.add(new GroupFilesBean(9, monthBegin));
            }
            GroupFilesBean bean = new GroupFilesBean(type, data.get(i));
            // Dividers appear only when the batch is smaller than one page, and never after the
            // last item. With a page size of 50 and 3 messages, items 0 and 1 get a divider and
            // item 2 does not; a batch of 50 or more gets none.
            bean.needDivider = data.size() < mPresenter.getCountPerPage() && i < data.size() - 1;
            // A reload during edit mode keeps showing checkboxes, but every check is cleared
            // because the beans are new.
            bean.canShowCheck = mIsEdit;
            beans.add(bean);
        }
        // 按照月份分组
        int count = 0;
        // Walks backwards and counts item beans until it reaches a header, which takes the count
        // and resets it. For example, [H1, a, b, H2, c] gives H2 a count of 1 and H1 a count of 2.
        for (int i = beans.size() - 1; i >= 0; i--) {
            if (beans.get(i).type == 9) {
                beans.get(i).count = count;
                beans.get(i).fileDes = suffixMap.get(mType);
                count = 0;
                continue;
            }
            count++;
        }

        replaceData(beans);
        setNextPage(nextPage);
        if (scrollDelegate != null) {
            RecyclerView.LayoutManager layoutManager = mRootView.mBaseRecycler.getLayoutManager();
            int height = layoutManager.getHeight();
            View view = layoutManager.getChildAt(layoutManager.getChildCount());
            int bottom = 0;
            if (view != null) {
                int[] outLocation = new int[2];
                view.getLocationOnScreen(outLocation);
                bottom = outLocation[1] + view.getHeight();
            }

            // Tells the delegate whether the list can still scroll up, that is, whether it is away
            // from the top.
            scrollDelegate.scroll(mRootView.mBaseRecycler.canScrollVertically(-1));
        }
        // A separate copy, so that search later replacing the adapter data does not lose the full
        // list.
        searchData = new ArrayList<>(mAdapter.getData());
    }

    @Override
    public void onLoadDynamicUser(List<Moment> allData, long nextPage) {
        // Moment results go to the base list as they are, with no bean wrapping or month headers.
        addOrRefreshList(allData, nextPage);
    }

    @Override
    protected void initEvent() {

        // A long press enters edit mode with the pressed item selected; headers and fragments that
        // cannot edit ignore it.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (!canEdit) {
                    return false;
                }
                GroupFilesBean data = mAdapter.getItem(position);
                if (data.type == 9) {
                    return false;
                }

                // Only the first long press acts: every bean shows its checkbox, the pressed one
                // is checked and animated, and the full data list is posted with the type. It
                // returns true in either case, so the press is consumed.
                if (!mIsEdit) {
                    Flowable.fromIterable(mAdapter.getData()).subscribe(bean -> bean.canShowCheck = true);
                    data.isCheck = true;
                    data.isAnimate = true;
                    mAdapter.notifyDataSetChanged();
                    mIsEdit = true;
                    LiveEventBus.get("file_select", FileSelect.class).post(new FileSelect(mAdapter.getData(), mType));
                }
                return true;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GroupFilesBean item = mAdapter.getItem(position);
                if (item.type == 9) {
                    return;
                }
                if (mIsEdit) {
                    // Toggles first, then counts the checked items. If nothing is left checked,
                    // the toggle is undone and "file_close" is posted, so the last selected item
                    // stays checked while the listener is told to leave edit mode.
                    item.isCheck = !item.isCheck;
                    Flowable.fromIterable(mAdapter.getData()).filter(bean -> bean.isCheck).toList()
                            .subscribe(list -> {
                                if (list.isEmpty()) {
                                    item.isCheck = !item.isCheck;
                                    LiveEventBus.get("file_close", String.class).post("1");
                                } else {
                                    item.isAnimate = true;
                                    if (mType == 10 || mType == 15) {
                                        // Types 10 and 15 are notified with payload 1, and other
                                        // types with a plain item change.
                                        mAdapter.notifyItemChanged(position, 1);
                                    } else {
                                        mAdapter.notifyItemChanged(position);
                                    }
                                    LiveEventBus.get("file_select", FileSelect.class).post(new FileSelect(mAdapter.getData(), mType));
                                }
                            });
                } else {
                    switch (item.type) {
                        case 11:
                            // A downloaded document is previewed in PhotoViewer when possible and
                            // opened externally otherwise. Otherwise a tap toggles the download,
                            // cancelling it if it is running and starting it if not; progress then
                            // arrives in didReceivedNotification.
                            if (item.isFileExist) {
                                if (item.messageObject.canPreviewDocument()) {
                                    PhotoViewer.getInstance().setParentActivity(mActivity);
                                    // For groups with a known ChatFull, the negated migrated-from
                                    // chat id is passed as well, and otherwise 0.
                                    PhotoViewer.getInstance().openPhoto(item.messageObject, isGroup ? -mChatId : mChatId, isGroup && mChatFull != null ? -mChatFull.migrated_from_chat_id : 0L);
                                } else {
                                    AndroidUtilities.openDocument(item.messageObject, mActivity, mBaseFragment);
                                }
                            } else {
                                if (FileLoader.getInstance(UserConfig.selectedAccount).isLoadingFile(FileLoader.getAttachFileName(item.messageObject.getDocument()))) {
                                    FileLoader.getInstance(UserConfig.selectedAccount).cancelLoadFile(item.messageObject.getDocument());
                                } else {
                                    FileLoader.getInstance(UserConfig.selectedAccount).loadFile(item.messageObject.getDocument(), item.messageObject, 0, 0);
                                }
                            }
                            break;
                        case 10:
                        case 14:  // GIF类型
                            // Builds the viewer's list without headers, so indexOf gives the
                            // position inside this list rather than the adapter position, which
                            // would shift with each header.
                            Flowable.fromIterable(mAdapter.getData())
                                    .filter(it -> it.type != 9)
                                    .map(bean -> bean.messageObject)
                                    .toList()
                                    .subscribe(list -> {
                                        int indexOf = list.indexOf(item.messageObject);
                                        PhotoViewer.getInstance().setParentActivity(mActivity);
                                        PhotoViewer.getInstance().openPhoto(list, indexOf, isGroup ? -mChatId : mChatId, isGroup && mChatFull != null ? -mChatFull.migrated_from_chat_id : 0L, photoViewerProvider);
                                    });
                            break;
                        case 12:
                            // Only the first link of the message is opened; a message with no
                            // links does nothing.
                            if (item.links.size() > 0) {
                                String s = item.links.get(0);
                                Browser.openUrl(mActivity, s);
                            }
                            break;
                        case 15:
                            MessageObject messageObject = item.messageObject;
                            // Both moment media kinds open the same detail screen with type 4 and
                            // their moment id cast to int; other media do nothing.
                            if (messageObject.messageOwner.media instanceof TLRPC.TL_messageMediaMomentPhoto) {
                                VideoPos videoPos = new VideoPos();
                                videoPos.setType(4);
                                videoPos.setMomentId((int) ((TLRPC.TL_messageMediaMomentPhoto) messageObject.messageOwner.media).moment_id);
                                mBaseFragment.presentFragment(TiktokActivity.instance(videoPos, ResUtil.getS(R.string.DynamicDetail)));
                            } else if (messageObject.messageOwner.media instanceof TLRPC.TL_messageMediaMomentDocument) {
                                VideoPos videoPos = new VideoPos();
                                videoPos.setType(4);
                                videoPos.setMomentId((int) ((TLRPC.TL_messageMediaMomentDocument) messageObject.messageOwner.media).moment_id);
                                mBaseFragment.presentFragment(TiktokActivity.instance(videoPos, ResUtil.getS(R.string.DynamicDetail)));
                            }
                            break;
                    }
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter over the saved copy, so the text can be typed,
                // narrowed or cleared freely.
                search(s.toString());
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 3 is the IME search action; it runs the search and returns false. Every other action
            // returns true, which consumes it.
            if (actionId == 3) {
                search(etSearch.getText().toString());
                return false;
            }
            return true;
        });
    }

    /**
     * Case-sensitive substring filter over searchData. When the text is non-empty, only documents
     * (by file name) and links (by title or any URL) can match, and headers and all other types
     * are dropped. Empty text restores the full copy. It does nothing before the first load.
     */
    public void search(String text) {
        if (searchData != null) {
            // Load-more is turned off at the start of every search and is not turned back on in
            // this method.
            mAdapter.setEnableLoadMore(false);
            if (!TextUtils.isEmpty(text)) {
                List<GroupFilesBean> beans = searchData.stream().filter(it -> it.type != 9)
                        .filter(it -> {
                            if (it.type == 11 && FileLoader.getDocumentFileName(it.message.media.document).contains(text)) {
                                return true;
                            }
                            if (it.type == 12) {
                                if (it.linkTitle.contains(text)) {
                                    return true;
                                }
                                for (int i = 0; i < it.links.size(); i++) {
                                    if (it.links.get(i).contains(text)) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }).collect(Collectors.toList());
                mAdapter.replaceData(beans);
            } else {
                mAdapter.replaceData(searchData);
            }
        }
    }

    /**
     * Switches edit mode from outside. Items that were checked are marked to animate as their
     * checks are cleared, and every item shows or hides its checkbox to match isEdit. It is safe
     * to call before the adapter exists.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                GroupFilesBean item = mAdapter.getItem(i);
                item.canShowCheck = isEdit;
                item.isAnimate = item.isCheck;
                item.isCheck = false;
                if (mType == 10 || mType == 15) {
                    mAdapter.notifyItemChanged(i, 1);
                } else {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (mType != 11) {
            return;
        }
        String fileName = (String) args[0];

        GroupFilesBean data = null;
        int index = -1;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i) instanceof GroupFilesBean) {
                data = mAdapter.getItem(i);
                if (data.type == 11 && data.messageObject != null) {
                    String name = FileLoader.getAttachFileName(data.messageObject.getDocument());
                    if (name.equals(fileName)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        BaseViewHolder viewHolder = null;
        if (index >= 0) {
            viewHolder = (BaseViewHolder) mRootView.mBaseRecycler.findViewHolderForLayoutPosition(index + mAdapter.getHeaderLayoutCount());
        }
        if (viewHolder == null) {
            return;
        }
        // Each event sets which of the status icon, progress bar and description are visible and
        // which icon is shown; only a finished load marks the bean as present, so the next tap
        // opens it.
        if (id == NotificationCenter.fileDidLoad) {
            viewHolder.setGone(R.id.iv_load_status, false);
            viewHolder.setGone(R.id.progressbar, false);
            viewHolder.setGone(R.id.tv_des, true);
            viewHolder.setImageResource(R.id.iv_load_status, R.drawable.media_doc_load);
            data.isFileExist = true;
        } else if (id == NotificationCenter.fileDidFailToLoad) {
            viewHolder.setGone(R.id.iv_load_status, true);
            viewHolder.setGone(R.id.progressbar, false);
            viewHolder.setGone(R.id.tv_des, true);
            viewHolder.setImageResource(R.id.iv_load_status, R.drawable.media_doc_load);
        } else if (id == NotificationCenter.FileLoadProgressChanged) {
            viewHolder.setGone(R.id.iv_load_status, true);
            viewHolder.setGone(R.id.progressbar, true);
            viewHolder.setGone(R.id.tv_des, false);
            viewHolder.setImageResource(R.id.iv_load_status, R.drawable.media_doc_pause);
            MyProgressBar progressBar = viewHolder.getView(R.id.progressbar);
            // args[1] holds the bytes loaded so far and args[2] the total size.
            Long loadSize = (Long) args[1];
            Long totalSize = (Long) args[2];

            // Float division keeps the fraction from being truncated to zero; for example, 512 of
            // 2048 bytes gives 25.
            int progress = (int) ((float) loadSize / (float) totalSize * 100);

            // The animated setProgress overload needs API level 24, so older devices jump straight
            // to the value.
            if (Build.VERSION.SDK_INT >= 24) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }

            progressBar.setProgressText(progress);
        }
    }

    public void deleteSelect() {
        // Iterates from the end so each removal does not shift indices not yet visited. Each
        // removed bean is also taken out of searchData, so clearing a search cannot bring it back.
        for (int i = mAdapter.getData().size() - 1; i >= 0; i--) {
            if (mAdapter.getData().get(i).isCheck) {
                GroupFilesBean removed = mAdapter.getData().remove(i);
                if (searchData != null) {
                    searchData.remove(removed);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
