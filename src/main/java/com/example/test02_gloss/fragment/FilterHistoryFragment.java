/*
 * Shows a paged list of colors in one of three modes (meter history, favorites, or a shared color
 * library) and opens a detail page for the tapped row. appendColors loads each page: the local
 * modes read the database at once, while the shared mode sends an HTTP request whose reply arrives
 * in onSuccess or onFailed. Both paths append rows to mData_filter, which backs the adapter, and
 * move _mTimestamp_filter forward as the paging cursor. A long press enters edit mode, except in
 * shared mode; there, taps toggle checks and the delete button confirms through a popup that is
 * given this fragment as its deleteColors target.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.test02_gloss.ColorHistory.ColorFilterHistoryAdapter;
import com.example.test02_gloss.ColorHistory.ColorHistory;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.extensions.ColorExtension;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.HttpClient;
import com.example.test02_gloss.utils.QLPopupView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FilterHistoryFragment extends BaseFragment
        implements BackHandlerHelper.FragmentBackHandler,
        CommonInterface.QLDeleteColor, HttpClient.callback_Colors {
    /**
     * The mode sets the page title, the detail page's enter type, which database type is read, and
     * whether pages come from HTTP instead of the database.
     */
    public enum  E_FILTERHISTORY_TYPE {
        e_type_meter,
        e_type_colorlib_favorite,
        e_type_colorlib_shared
    }

    /**
     * Meter mode is only the default; the typed constructors and onCreate overwrite it.
     */
    private E_FILTERHISTORY_TYPE _mType = E_FILTERHISTORY_TYPE.e_type_meter;
    /**
     * Used by the framework to recreate the page; onCreate reads the type and library back from
     * the arguments.
     */
    public FilterHistoryFragment() {
    }
    /**
     * The type is kept both in the field and in the arguments, so onCreate can restore it when the
     * framework recreates the page through the no-argument constructor.
     */
    public FilterHistoryFragment(E_FILTERHISTORY_TYPE _type) {
        _mType = _type;
        Bundle args = new Bundle();
        args.putSerializable("type", _type);
        setArguments(args);
    }
    /**
     * libId is sent only by shared mode's library request; the other modes ignore it.
     */
    public FilterHistoryFragment(E_FILTERHISTORY_TYPE _type, short libId) {
        _mType = _type;
        _libraryId = libId;
        Bundle args = new Bundle();
        args.putSerializable("type", _type);
        args.putShort("libId", libId);
        setArguments(args);
    }

	private static final int LAYOUT_ID = R.layout.fragment_filter_history;

	@Override
	protected int getSubId() {
		return FilterHistoryFragment.LAYOUT_ID;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// getArguments holds a Bundle only when a typed constructor built this page or the
		// framework restored the saved arguments.
		_mType = (E_FILTERHISTORY_TYPE) getArguments().getSerializable("type");
		// The fallback is the field's current value, so a Bundle without "libId" keeps library 1.
		_libraryId = getArguments().getShort("libId", _libraryId);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * The transit code is ignored; entering always slides in from the right and every other change
	 * slides out to the right.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
		if(enter){
			return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
		}
		return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
	}

    View _mRootView = null;
	@Override
	protected void initView(View view){
        _mRootView = view;

		TextView tv_page_title_ = view.findViewById(R.id.textView_meterhistory_title);
        // The title is one of three fixed strings, chosen by mode.
        tv_page_title_.setText( _mType == E_FILTERHISTORY_TYPE.e_type_meter ? "测量历史"
                : (_mType == E_FILTERHISTORY_TYPE.e_type_colorlib_favorite ? "我的收藏" : "色彩库"));
        tv_page_title_.setTextSize(14f);

        _progressBar = view.findViewById(R.id.progressBar);
		View iv_db_icon_ = view.findViewById(R.id.iv_database);
		// The empty-state icon stays hidden until updateBackground knows whether any rows arrived.
		iv_db_icon_.setVisibility(View.INVISIBLE);

		/* listener */
		this.setButtonListeners(view);
		
		/* Hide bottom navigation */
		BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
		// The tab bar stays hidden while this page is open; the back button and onBackPressed show
		// it again, except in shared mode.
		CommonUtils.hideBottomNavigation(_tabbar);

        /* SmartRefreshLayout */
        rl_filter = view.findViewById(R.id.refreshlayout_history_filter);
        // Only pull-up load-more is used; pull-to-refresh is turned off.
        rl_filter.setEnableRefresh(false);
        rl_filter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Each load-more asks for the next page from the current cursor. MeterType.Value
                // is always passed, and appendColors maps it to the favorite source in favorite
                // mode.
                appendColors(Enums.MeterType.Value, _mTimestamp_filter, null);

                // The spinner stops after 500 ms whether or not the page has arrived, because in
                // shared mode the reply comes later in onSuccess.
                rl_filter.finishLoadMore(500);
            }
        });

		initListView(view);

        initViewLayout(view);
	} // end of initView

    private void initViewLayout(View rootView) {

    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
    }

    private ProgressBar _progressBar = null;

	private ListView list_color_filter;
	private Context mContext;
	private void initListView(View view)
	{
		// The adapter is given the main activity as its context, not this fragment's own context.
		mContext = MainActivity.g_mainActivity;

		list_color_filter = (ListView) view.findViewById(R.id.lv_history_filter);
		
		// Data
		this.mData_filter = new LinkedList<ColorHistory>();
		// The adapter holds this same LinkedList, so adding to or removing from mData_filter and
		// then calling notifyDataSetChanged redraws the rows.
		this.mAdapter_filter = new ColorFilterHistoryAdapter((LinkedList<ColorHistory>) mData_filter, mContext);
		list_color_filter.setAdapter(this.mAdapter_filter);
		// Click to open the color detail
		FilterHistoryFragment fragment = this;
		list_color_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				// In edit mode a tap only toggles that row's check and opens nothing.
				if(_mEditable){
					mData_filter.get(index)._checked = !mData_filter.get(index)._checked;
					mAdapter_filter.notifyDataSetChanged();
					return;
				}
				// Re-Select  <- cancel current
				if (_mColorHistory_filter_selected != null)
					_mColorHistory_filter_selected._selected = 0;
				// Select
				mData_filter.get(index)._selected = 1;
				// At most one row has _selected set to 1, because the previous one is cleared
				// first. _position keeps the row index for favoriteColor to reinsert at.
				_mColorHistory_filter_selected = mData_filter.get(index);
				_mColorHistory_filter_selected._position = index;
				mAdapter_filter.notifyDataSetChanged();
				
				// Color Detail
				FragmentManager fm = MainActivity.g_mainActivity.getSupportFragmentManager();
				FragmentTransaction transaction_color_detail = fm.beginTransaction();
				// The detail page is added over the main container rather than replacing it, so
				// this list stays underneath. It gets this fragment as its callback target and the
				// library name, which stays empty outside shared mode.
				transaction_color_detail.add(R.id.main_page_container,
											new ColorDetailFragment(
                                                    _mType == E_FILTERHISTORY_TYPE.e_type_meter
                                                            ? ColorDetailFragment.E_ENTER_TYPE.e_enter_type_filterhistory
                                                            : (_mType == E_FILTERHISTORY_TYPE.e_type_colorlib_favorite
                                                                ? ColorDetailFragment.E_ENTER_TYPE.e_enter_type_favorite
                                                                : ColorDetailFragment.E_ENTER_TYPE.e_enter_type_shared)
                                                    , mData_filter.get(index).getColor(), fragment, _colorlib_name),
                                            ColorDetailFragment.class.toString());
				// Putting the detail page on the back stack lets Back return to this list.
				transaction_color_detail.addToBackStack(null);
				transaction_color_detail.commit();
			}
		});
		list_color_filter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Shared mode ignores long presses. Returning true consumes the press, so no click
				// follows it.
				if(_mType != E_FILTERHISTORY_TYPE.e_type_colorlib_shared)
                    editableMode(true);
				return true;
			}
		});

        // The first page is loaded on the UI thread once the view is attached, so the list, the
        // cursor and the adapter are only ever changed there.
        list_color_filter.post(new Runnable() {
            @Override
            public void run() {
                // The first request starts from the initial cursor value.
                appendColors(Enums.MeterType.Value, _mTimestamp_filter, null);
            }
        });
	}

	/**
	 * Rows in display order, with each new page appended at the end; it is also the adapter's
	 * backing list.
	 */
	private List<ColorHistory> mData_filter = null;
	private ColorFilterHistoryAdapter mAdapter_filter = null;
	
	// Selected
	private List<Color> _mColors_filter = new ArrayList<Color>();
	/**
	 * The paging cursor. Local modes replace it with the value the database returns, and shared
	 * mode keeps the smallest reply timestamp seen so far.
	 */
	private long _mTimestamp_filter = 40712928000000000L;
	/**
	 * The row that is currently highlighted; its _position is used when a favorite is restored.
	 */
	private ColorHistory _mColorHistory_filter_selected = null;

    /**
     * Marks the first row as selected when the list is not empty and shows the empty-state icon
     * when it is. The progress bar is always hidden. The callers run on the UI thread, where
     * runOnUiThread makes each view change at once.
     */
    private void updateBackground() {
		// Update background
		if (mData_filter.size() > 0) {
			if (_mColorHistory_filter_selected != null)
				_mColorHistory_filter_selected._selected = 0;
			// After every page, the highlight moves back to row 0, even if the user had picked
			// another row.
			_mColorHistory_filter_selected = mData_filter.get(0);
			_mColorHistory_filter_selected._selected = 1;
			MainActivity.g_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View v = getView().findViewById(R.id.iv_database);
					v.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View v = getView().findViewById(R.id.iv_database);
					v.setVisibility(View.VISIBLE);
				}
			});
		}

        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress bar is hidden whether or not any rows were found.
                _progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	private void setButtonListeners(View view)
	{
		/*
		 * Go Back
		 */
		final ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back_filterhistory);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Go back */
				FragmentManager fm = FilterHistoryFragment.this.getFragmentManager();
				// Same steps as onBackPressed: pop the stack, then show the tab bar again outside
				// shared mode.
				fm.popBackStack();
				
				if(_mType != E_FILTERHISTORY_TYPE.e_type_colorlib_shared) {
					/* Show bottom navigation */
					BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
					CommonUtils.showBottomNavigation(_tabbar);
				}
			} // end of onClick
		});

		/*
		 *  Finish Edit
		 */
		TextView tv_ = view.findViewById(R.id.tv_finish);
		tv_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				editableMode(false);
			}
		});

		/*
		 *  Select All
		 */
		final TextView tv_selectall_ = view.findViewById(R.id.tv_selectall);
		tv_selectall_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// The flag flips first and every row takes the new value, so the first tap checks
				// all rows and the next unchecks them all.
				bSelectAll_flag_[0] = !bSelectAll_flag_[0];
				mData_filter.forEach(v -> {
					v._checked = bSelectAll_flag_[0];
				});
				tv_selectall_.setText(bSelectAll_flag_[0] ? "取 消" : "全 选");

				mAdapter_filter.notifyDataSetChanged();
			}
		});

		/*
		 *  Delete
		 */
		tv_ = view.findViewById(R.id.tv_delete);
		// One builder is tied to the delete view; each click builds a new popup from it.
		XPopup.Builder builder = new XPopup.Builder(FilterHistoryFragment.this.getContext())
				.moveUpToKeyboard(false) /* if not set, as default value = true */
				.isViewMode(true).popupAnimation(PopupAnimation.TranslateAlphaFromTop)
				.watchView(tv_);
		FilterHistoryFragment fragment = this;
		tv_.setOnClickListener(new View.OnClickListener() {
			BasePopupView popupView;
			@Override
			public void onClick(View clickedView) {
				// The ids of the checked rows are collected; with none checked, no popup appears.
				List<String> ids_ = new ArrayList<>();
				mData_filter.forEach(v->{
					if(v._checked)
						ids_.add(v.getColor()._id);
				});
				if(ids_.size() > 0) {
					// The popup receives this fragment as its QLDeleteColor target along with the
					// chosen ids.
					popupView = builder.asCustom(new QLPopupView.CustomCenterConfirmPopup(FilterHistoryFragment.this.getContext(), fragment, ids_));
					popupView.show();
				}
			}
		});
	}

    private void editableMode(boolean bEditable) {
		_mEditable = bEditable;
		{
            Guideline guideline = _mRootView.findViewById(R.id.guideline_sw_02);
            // In edit mode the guideline moves from 0.98 to 0.93 to make room for the edit
            // controls.
            guideline.setGuidelinePercent( bEditable ? 0.93f : 0.98f);
        }
		// While editing, the back button is hidden and the finish, select-all and delete controls
		// are shown; leaving edit mode reverses this.
		_mRootView.findViewById(R.id.btn_back_filterhistory).setVisibility(bEditable ? View.INVISIBLE : View.VISIBLE );
		_mRootView.findViewById(R.id.tv_finish).setVisibility(bEditable ? View.VISIBLE : View.INVISIBLE);
		_mRootView.findViewById(R.id.tv_selectall).setVisibility(bEditable ? View.VISIBLE : View.INVISIBLE);
		_mRootView.findViewById(R.id.tv_delete).setVisibility(bEditable ? View.VISIBLE : View.INVISIBLE);

        // Load-more is off while editing so no new page arrives during selection. Entering or
        // leaving edit mode clears every check and turns select-all off.
        rl_filter.setEnableLoadMore(bEditable ? false : true);
        mData_filter.forEach(v -> { v._editable = bEditable; v._checked = false; });
        bSelectAll_flag_[0] = false;
        ((TextView) _mRootView.findViewById(R.id.tv_selectall)).setText("全 选");
        mAdapter_filter.notifyDataSetChanged();
    }
	/**
	 * Read by the row click listener to choose between toggling a check and opening the detail
	 * page.
	 */
	private boolean _mEditable = false;
	// Select-all toggle: on after a tap that checked every row.
	private final boolean[] bSelectAll_flag_ = {false};

    private SmartRefreshLayout rl_filter;
	/*
	 * Life cycle
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

    LoadingPopupView loadingPopup = null;
    /**
     * Library 1 is used when no library id was given.
     */
    private short _libraryId = 1;


    @Override
    public void onStartRequest() {
    }
    /**
     * Set from each shared-library reply and passed to every detail page opened later.
     */
    private String _colorlib_name = "";
    @Override
    public void onSuccess(Object[] colors, String colorlib_name) throws ParseException {
        // The reply may come after the user has left this page.
        if (!isAdded()) return;
        _colorlib_name = colorlib_name;

        for(byte idx_ = 0; idx_ < colors.length; ++idx_) {
            // Each element must be a Map with "id", "name", "updateTime", "timestamp", "x", "y"
            // and "z". The casts need a Long for id and timestamp and a Double for x, y and z, or
            // a ClassCastException is thrown.
            long id_ = (long) ((Map)colors[idx_]).get("id");
            String name_ = (String) ((Map)colors[idx_]).get("name");
            String updatetime_ = (String) ((Map)colors[idx_]).get("updateTime");
            long timestamp_ = (long) ((Map)colors[idx_]).get("timestamp");
            double x_ = (double) ((Map)colors[idx_]).get("x");
            double y_ = (double) ((Map)colors[idx_]).get("y");
            double z_ = (double) ((Map)colors[idx_]).get("z");
            // XYZ values are converted to frame bytes and built as a Value-type color, the same
            // way local rows are built.
            List<Byte> bytes_ = ColorExtension.getInstance().convertXYZ2Frame(x_, y_, z_);
            // Color
            Color color = CommonUtils.builtupColor(Enums.MeterType.Value.getValue(), new ArrayList<>(bytes_), null, false);
            color._id = String.valueOf(id_);
            color._name = name_;
            // This type bit (decimal 32) marks the color as coming from a color library.
            color._type = 0b100_000;    /* Color Library 0b100_000 */
            color._favorite = false;
            // The shown time is parsed from updateTime. The separate "timestamp" field only drives
            // paging.
            color._timestamp = Color.Timestamp_Revert(updatetime_);
            this._mColors_filter.add(color);
            // The cursor keeps the smallest timestamp. For example, a cursor of 500 with replies
            // of 480 and 470 becomes 470, and the next request continues from there.
            this._mTimestamp_filter = (this._mTimestamp_filter < timestamp_) ? this._mTimestamp_filter : timestamp_;
        }
        // The staging list was cleared in appendColors, so only this reply's colors are appended.
        _mColors_filter.forEach( colorItem -> {
            ColorHistory colorHistory = new ColorHistory(colorItem);

            mData_filter.add(colorHistory);
        });

        // Selects row 0, updates the empty icon and hides the progress bar.
        updateBackground();

        if(colors.length > 0)
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter_filter.notifyDataSetChanged();
                }
            });
    }

    @Override
    public void onFailed(String message) {
        // A failure still updates the empty icon and hides the progress bar before the message is
        // shown.
        if (!isAdded()) return;
        updateBackground();
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
				MainActivity.g_mainActivity.showToast(message);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
	public boolean onBackPressed() {
		FragmentManager fm = FilterHistoryFragment.this.getFragmentManager();
		fm.popBackStack();

		if(_mType != E_FILTERHISTORY_TYPE.e_type_colorlib_shared) {
			BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
			CommonUtils.showBottomNavigation(_tabbar);
		}

        // Returning true marks Back as handled by this page.
        return true;
    } // end of onBackPressed

    private void appendColors(Enums.MeterType meterType, long timestamp, String parentid) {
		this._mColors_filter.clear();
		// Shared mode returns right away; the rows arrive later in onSuccess or onFailed.
		if(_mType == E_FILTERHISTORY_TYPE.e_type_colorlib_shared) {
			HttpClient.requestLibraryColors(_libraryId, timestamp, this);
		} else {
			List<List<Byte>> bytess = new ArrayList<List<Byte>>();
			List<String> names = new ArrayList<>();
			List<String> ids = new ArrayList<>();
            List<Integer> types = new ArrayList<>();
            List<Integer> favorites = new ArrayList<>();
            List<Long> timestamps = new ArrayList<>();
            AtomicLong timestamp_new = new AtomicLong();
            // getColors fills these parallel lists, one index per row, and writes the next cursor
            // into timestamp_new. Meter mode reads the given type and favorite mode reads
            // Favorite.
            DBOpenHelper.getInstance().getColors((_mType == E_FILTERHISTORY_TYPE.e_type_meter ? meterType :
                                                    (_mType == E_FILTERHISTORY_TYPE.e_type_colorlib_favorite ? Enums.MeterType.Favorite : Enums.MeterType.Shared)),
                    timestamp,
                    parentid,
                    "10",
                    bytess,
                    ids,
                    names,
                    types,
                    favorites,
					timestamps, timestamp_new);
            // update timestamp
            this._mTimestamp_filter = timestamp_new.get();

            // Index idx refers to the same row in every parallel list.
            for (int idx = 0; idx < bytess.size(); ++idx) {
                Color color = CommonUtils.builtupColor(meterType.getValue(), new ArrayList<Byte>(bytess.get(idx)), null, false);
                // recover colorhistory from byte array
                color._id = ids.get(idx);
                color._name = names.get(idx);
                color._type = types.get(idx);
                // Favorite is stored as an integer; only 1 counts as true.
                color._favorite = (favorites.get(idx) == 1);
                color._timestamp = timestamps.get(idx);
                this._mColors_filter.add(color);
            }

			// Rows are appended only for MeterType.Value, which every call in this class passes.
			if(meterType == Enums.MeterType.Value)
				_mColors_filter.forEach( colorItem -> {
					ColorHistory colorHistory = new ColorHistory(colorItem);
					mData_filter.add(colorHistory);
				});

            // The adapter is refreshed only when the page returned at least one row.
            if(bytess.size() > 0)
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(meterType == Enums.MeterType.Value) mAdapter_filter.notifyDataSetChanged();
                    }
                });

            // Runs even for an empty page, so the empty icon appears when nothing was loaded.
            updateBackground();
		}
    }

    private void loading() {
        // One popup is built on first use and shown again on later calls.
        if (loadingPopup == null) {
            loadingPopup = (LoadingPopupView) new XPopup.Builder(getContext())
                    // 设置不可以通过物理返回键关闭弹窗
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .isViewMode(true)
                    .asLoading("加载中");
            loadingPopup.show();
        } else {
            loadingPopup.show();
        }
        // The title changes after 2 s and goes back to the default 2 s after that; the popup
        // closes 6 s after it was shown.
        loadingPopup.postDelayed(new Runnable() {
            @Override
            public void run() {
                //模拟加载过程中修改Title
                loadingPopup.setTitle("加载中长度变化啊");
                loadingPopup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.setTitle("");//设置回默认
                            }
                        }, 2000);

                    }
        }, 2000);
        loadingPopup.delayDismissWith(6000, new Runnable() {
            @Override
            public void run() {
                    }
		});
    }

	@Override
	public void deleteColors(String[] selectedColors) {
		// Rows are removed from the database first, then any row whose id is in the deleted set is
		// dropped from the list.
		DBOpenHelper.getInstance().deleteColors(selectedColors);
        mData_filter.removeIf( c -> Arrays.asList(selectedColors).contains(c.getColor()._id) );

        // When every row is gone, the next page is loaded from the current cursor.
        if(mData_filter.size() <= 0) {
            // In the local modes this read happens at once, so the size check below already sees
            // the new page.
            appendColors(Enums.MeterType.Value, _mTimestamp_filter, null); // 重拉组件

            if (mData_filter.size() > 0) {
                _mColorHistory_filter_selected = mData_filter.get(0);
                _mColorHistory_filter_selected._selected = 1;

                getView().findViewById(R.id.iv_database).setVisibility(View.INVISIBLE);

                // New rows are put in edit state. The toggle is set on first, so the select-all
                // click turns it off and leaves every new row unchecked.
                mData_filter.forEach( c -> c._editable = true );
                bSelectAll_flag_[0] = true;
                // The click runs the select-all listener, which flips the flag to false and
                // unchecks every new row.
                _mRootView.findViewById(R.id.tv_selectall).performClick();          // for cancel row follow ops!
            } else
                getView().findViewById(R.id.iv_database).setVisibility(View.VISIBLE);
        }

        mAdapter_filter.notifyDataSetChanged();
    }

    @Override
    public void favoriteColor(Color color) {
	    // The base class handles the color first; this page then updates only its own list, and
	    // only in favorite mode.
	    super.favoriteColor(color);

        // update the data
        if(_mType == E_FILTERHISTORY_TYPE.e_type_colorlib_favorite) {
            if (!color._favorite) {
                // Un-favoriting removes every row whose id matches, ignoring case.
                mData_filter.removeIf(c -> c.getColor()._id.compareToIgnoreCase(color._id) == 0);
            } else {
                // Re-favoriting puts the row back at the position recorded when it was tapped, so
                // a row must have been selected first.
                mData_filter.add(_mColorHistory_filter_selected._position, new ColorHistory(color));
            }

            if(mData_filter.size() <= 0) {
                // If the last favorite was removed, the empty-state icon is shown.
                getView().findViewById(R.id.iv_database).setVisibility(View.VISIBLE);
            }

            mAdapter_filter.notifyDataSetChanged();
        }
    }
}
