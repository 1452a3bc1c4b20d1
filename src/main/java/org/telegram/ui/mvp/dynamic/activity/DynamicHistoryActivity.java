/*
 * Hosts five DynamicHistoryFragment tabs in a ViewPager that stays in step with a RadioGroup,
 * where child index and page index match. An optional MomentUpdate is passed as a Bundle argument
 * and read in initParams. It decides which tab opens first and which red dots show for the other
 * update types. The submit button asks for confirmation, then clears the visible fragment's
 * messages. Back and the close item reset the navigation bar and background to black before
 * leaving, and onFragmentDestroy releases the pager adapter.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.guoliao.im.R;

import io.reactivex.Flowable;

import java.util.ArrayList;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.BasePresenter;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.mvp.dynamic.fragment.DynamicHistoryFragment;

public class DynamicHistoryActivity extends BaseActivity<BasePresenter> {

  @BindView(R.id.vp_container)
  ViewPager mVpContainer;

  @BindView(R.id.radioGroup)
  RadioGroup radioGroup;

  /**
   * Red dot on tab 0, shown for update_type 2 and hidden when that tab is checked.
   */
  @BindView(R.id.viewZanMeRedDot)
  View viewZanMeRedDot;

  /**
   * Red dot on tab 1, shown for update_type 1.
   */
  @BindView(R.id.viewDiscussMeRedDot)
  View viewDiscussMeRedDot;

  /**
   * Red dot on tab 4, shown for update_type 3 or 4.
   */
  @BindView(R.id.viewFollowMeRedDot)
  View viewFollowMeRedDot;


  private BaseFPagerAdapter mBaseFragmentAdapter;
  /**
   * Index equals both the page index and the radio-button child index; it is filled before
   * initFragment builds the adapter.
   */
  private ArrayList<DynamicHistoryFragment> fragments;
  private ArrayList<String> titles;
  /**
   * Stays null when the screen is created with the no-argument instance().
   */
  private MomentUpdate momentUpdate;


  @Override
  protected void initActionBar() {
    super.initActionBar();
    setStatusBarColor(Color.TRANSPARENT);
    fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
  }

  @Override
  protected void onSubmit() {
    DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.ClearHistoryMsgTip), ResUtil.getS(R.string.ClearCurrent), () -> {
      // 清除当前消息记录
      DynamicHistoryFragment dynamicHistoryFragment =
          fragments.get(mVpContainer.getCurrentItem());
      // The page is read when the user confirms, so the message list cleared is the one visible at
      // that moment.
      dynamicHistoryFragment.clearMsg();
    });
  }

  @Override
  public boolean onBackPressed() {
    // Restores the black colours the previous screen expects, the same as the close item in
    // initViewAndData does.
    BarUtils.setNavBarColor(getParentActivity(), ResUtil.getC(R.color.black));
    fragmentView.setBackgroundColor(ResUtil.getC(R.color.black));
    if (Rom.isFlyme()) {
      setNavBarColor(0xff000001);
    }
    return super.onBackPressed();
  }

  @Override
  protected int getLayoutById() {
    return R.layout.activity_dynamic_history;
  }

  @Override
  protected void initParams() {
    super.initParams();
    // Without arguments momentUpdate stays null and every later branch takes the no-update path.
    if (getArguments() != null) momentUpdate = (MomentUpdate) getArguments().getSerializable("momentUpdate");
  }


  @Override
  protected void initViewAndData() {

    actionBar.setTitle(ResUtil.getS(R.string.DynamicMessage));

    actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
      @Override
      public void onItemClick(int id) {
        // -1 closes with the same colour reset as onBackPressed; -2 runs the same confirmation as
        // onSubmit.
        if (id == -1) {
          BarUtils.setNavBarColor(getParentActivity(), ResUtil.getC(R.color.black));
          fragmentView.setBackgroundColor(ResUtil.getC(R.color.black));
          if (Rom.isFlyme()) {
            setNavBarColor(0xff000001);
          }
          finishFragment(true);
        } else if (id == -2) {
          onSubmit();
        }
      }
    });


    // Page to open first; it stays 0 when there is no MomentUpdate.
    int tpe = 0;

    fragments = new ArrayList<>();
    // Five fragments to match the five titles. With updates, each gets its index and the update
    // list; without, index 2 is created with 6 in place of 2.
    for (int i = 0; i < 5; i++) {
      if (momentUpdate != null) {
        fragments.add(DynamicHistoryFragment.newInstance(i, momentUpdate.updates));
      } else {
        if (i == 2) {
          fragments.add(DynamicHistoryFragment.newInstance(6));
        } else {
          fragments.add(DynamicHistoryFragment.newInstance(i));
        }

      }

    }


    titles = new ArrayList<>();
    titles.add(ResUtil.getS(R.string.SupportMe));
    titles.add(ResUtil.getS(R.string.DiscussMe));
    titles.add(ResUtil.getS(R.string.MeSupport));
    titles.add(ResUtil.getS(R.string.MeAttention));
    titles.add(ResUtil.getS(R.string.AttentionMe));

    if (momentUpdate != null) {
      // Only the first update picks the opening tab: type 1 opens tab 1, types 3 or 4 open tab 4,
      // and anything else opens tab 0. The updates list must be non-empty here.
      int update_type = momentUpdate.updates.get(0).update_type;
      if (update_type == 1) {
        tpe = 1;
      } else if (update_type == 3 || update_type == 4) {
        tpe = 4;
      } else {
        tpe = 0;
      }
    }

    // Must run after fragments and titles are built, because the adapter's supplier and titles
    // read them.
    initFragment();
    mVpContainer.setCurrentItem(tpe);

    setNavBarColor(ResUtil.getC(R.color.white));

    if (momentUpdate != null) {

      // Shows dots only for types that differ from the first update's type, since that tab opens
      // directly; if the first is type 1 and another is type 2, only the tab 0 dot appears.
      int update_type = momentUpdate.updates.get(0).update_type;
      Flowable.fromIterable(momentUpdate.updates)
          .filter(data -> data.update_type != update_type)
          .subscribe(data -> {
            if (data.update_type == 1) {
              viewDiscussMeRedDot.setVisibility(View.VISIBLE);
            } else if (data.update_type == 2) {
              viewZanMeRedDot.setVisibility(View.VISIBLE);
            } else if (data.update_type == 3 || data.update_type == 4) {
              viewFollowMeRedDot.setVisibility(View.VISIBLE);
            }

      });

    }

    addSubmitButton(ResUtil.getS(R.string.ClearHistoryMsg));
  }

  @Override
  protected void initEvent() {

  }

  private void initFragment() {

    // Pages come from the fragments list by position, so the list order defines the tab order.
    mBaseFragmentAdapter = new BaseFPagerAdapter(DynamicHistoryActivity.this, titles,position -> fragments.get(position));
    mVpContainer.setAdapter(mBaseFragmentAdapter);


    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        View checkedRadioButton = radioGroup.findViewById(checkedId);
        int currentIndex = radioGroup.indexOfChild(checkedRadioButton);
        // Checking a tab hides its red dot; tabs 2 and 3 have none.
        if (currentIndex == 0) {
          viewZanMeRedDot.setVisibility(View.GONE);
        } else if (currentIndex == 1) {
          viewDiscussMeRedDot.setVisibility(View.GONE);
        }else if (currentIndex == 4) {
          viewFollowMeRedDot.setVisibility(View.GONE);
        }

        // This guard, and the one in onPageSelected, stop the two listeners from endlessly
        // re-triggering each other.
        if (mVpContainer.getCurrentItem() == currentIndex) {
          return;
        }

        mVpContainer.setCurrentItem(currentIndex);
      }
    });

    mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Looks up the radio button at the same index as the page and checks it only if it is not
        // already checked.
        int id = radioGroup.getChildAt(position).getId();
        if (id == radioGroup.getCheckedRadioButtonId()) {
          return;
        }
        radioGroup.check(id);

      }
    });
  }

  @Override
  public void onFragmentDestroy() {
    super.onFragmentDestroy();
    // The adapter is null if initViewAndData never ran.
    if (mBaseFragmentAdapter != null) mBaseFragmentAdapter.destroy();
  }

  public static DynamicHistoryActivity instance() {
    return new DynamicHistoryActivity();
  }

  public static DynamicHistoryActivity instance(MomentUpdate momentUpdate) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("momentUpdate", momentUpdate);
    DynamicHistoryActivity dynamicHistoryActivity = new DynamicHistoryActivity();
    dynamicHistoryActivity.setArguments(bundle);
    return dynamicHistoryActivity;
  }

  @Override
  public boolean isSwipeBackEnabled(MotionEvent event) {
    // Swipe-back is allowed only on the first tab, so horizontal swipes on the other tabs go to
    // the pager.
    return mVpContainer.getCurrentItem() == 0;
  }

}
