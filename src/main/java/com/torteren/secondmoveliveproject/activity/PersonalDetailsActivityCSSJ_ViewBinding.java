/*
 * Looks up each required child view of the personal details screen in a root view, stores it in a
 * field of the PersonalDetailsActivityCSSJ target, and attaches click listeners that forward taps
 * to the target's handler methods. The constructor does all lookups and wiring in one pass; unbind
 * later reverses it. Both share the target reference and the clickable views saved in this
 * object's fields. The constructor must run first, and unbind may run only once; a second call
 * throws.
 */
package com.torteren.secondmoveliveproject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.secondmoveliveproject.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

/**
 * Implements ButterKnife's Unbinder, so callers can keep the instance and call unbind() when the
 * activity's views should be released.
 */
public class PersonalDetailsActivityCSSJ_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled and whose handlers are called. It is set in the constructor
     * and nulled by unbind, which uses null to detect a second unbind.
     */
    private PersonalDetailsActivityCSSJ target;
    /**
     * Each view below has a listener attached in the constructor. Keeping the view here lets
     * unbind remove that listener even when the activity has no field for the view (rl_back_white,
     * ll_chat, llHeart).
     */
    private View viewRlMyself;
    private View viewRlOther;
    private View viewRlShare;
    private View viewBottomRelease;
    private View viewTvAccountId;
    private View viewLlTab1;
    private View viewLlTab2;
    private View viewLlAttention;
    private View viewIvSendLW;
    private View viewRlBackWhite;
    private View viewLlChat;
    private View viewLlHeart;

    /**
     * Every lookup is "required": if an id is missing from the view, or a view has the wrong
     * class, the ButterKnife helper throws. The quoted description string only names the field or
     * method in that error message. The whole binding fails part way, with earlier fields already
     * assigned.
     */
    public PersonalDetailsActivityCSSJ_ViewBinding(PersonalDetailsActivityCSSJ personalDetailsActivityCSSJ, View view) {
        this.target = personalDetailsActivityCSSJ;
        personalDetailsActivityCSSJ.person_xbnaer = Utils.findRequiredViewAsType(view, R.id.person_xbnaer, "field 'person_xbnaer'", XBanner.class);
        personalDetailsActivityCSSJ.ivBgImage = Utils.findRequiredViewAsType(view, R.id.iv_bg_image, "field 'ivBgImage'", ImageFilterView.class);
        personalDetailsActivityCSSJ.rl_white_title = Utils.findRequiredViewAsType(view, R.id.rl_white_title, "field 'rl_white_title'", RelativeLayout.class);
        // A view that is both stored and clickable is found once as a plain View. castView then
        // checks it against RelativeLayout for the field, and the raw reference is kept so its
        // listener can be removed later.
        View rlMyself = Utils.findRequiredView(view, R.id.rl_myself, "field 'rl_myself' and method 'rl_myself'");
        personalDetailsActivityCSSJ.rl_myself = Utils.castView(rlMyself, R.id.rl_myself, "field 'rl_myself'", RelativeLayout.class);
        this.viewRlMyself = rlMyself;
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before calling
        // doClick. The anonymous class captures the activity, so this view holds a reference to it
        // until unbind clears the listener.
        rlMyself.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.rl_myself();
            }
        });
        // Same pattern as rl_myself: the tap goes to the target's no-argument rl_other() handler.
        View rlOther = Utils.findRequiredView(view, R.id.rl_other, "field 'rl_other' and method 'rl_other'");
        personalDetailsActivityCSSJ.rl_other = Utils.castView(rlOther, R.id.rl_other, "field 'rl_other'", RelativeLayout.class);
        this.viewRlOther = rlOther;
        rlOther.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.rl_other();
            }
        });
        personalDetailsActivityCSSJ.botton_linyout = Utils.findRequiredViewAsType(view, R.id.botton_linyout, "field 'botton_linyout'", LinearLayout.class);
        personalDetailsActivityCSSJ.heard_text = Utils.findRequiredViewAsType(view, R.id.heard_text, "field 'heard_text'", TextView.class);
        personalDetailsActivityCSSJ.tv_guanzhuBtn = Utils.findRequiredViewAsType(view, R.id.tv_guanzhuBtn, "field 'tv_guanzhuBtn'", TextView.class);
        personalDetailsActivityCSSJ.recy_photo = Utils.findRequiredViewAsType(view, R.id.recy_photo, "field 'recy_photo'", RecyclerView.class);
        // rlShare is one of five views (with tv_account_id, ll_tab1, ll_tab2 and llHeart) routed
        // to the single onClick(View). That handler must tell them apart by the view passed in, so
        // changing one of these ids affects that shared method.
        View rlShare = Utils.findRequiredView(view, R.id.rlShare, "field 'rlShare' and method 'onClick'");
        personalDetailsActivityCSSJ.rlShare = Utils.castView(rlShare, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
        this.viewRlShare = rlShare;
        rlShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view through unchanged, which is what lets onClick tell which
                // of its views fired.
                personalDetailsActivityCSSJ.onClick(v);
            }
        });
        personalDetailsActivityCSSJ.tvSignature = Utils.findRequiredViewAsType(view, R.id.tvSignature, "field 'tvSignature'", TextView.class);
        // The field name does not match the layout id here: ivAvatar comes from head_image_mine.
        // Renaming either side needs the other checked.
        personalDetailsActivityCSSJ.ivAvatar = Utils.findRequiredViewAsType(view, R.id.head_image_mine, "field 'ivAvatar'", ImageFilterView.class);
        // bottom_release is bound as a LinearLayout and taps call rlReleaseDynamic(), a handler
        // whose name differs from the field.
        View bottomRelease = Utils.findRequiredView(view, R.id.bottom_release, "field 'bottom_release' and method 'rlReleaseDynamic'");
        personalDetailsActivityCSSJ.bottom_release = Utils.castView(bottomRelease, R.id.bottom_release, "field 'bottom_release'", LinearLayout.class);
        this.viewBottomRelease = bottomRelease;
        bottomRelease.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.rlReleaseDynamic();
            }
        });
        personalDetailsActivityCSSJ.rl_svgaLayout = Utils.findRequiredViewAsType(view, R.id.rl_svgaLayout, "field 'rl_svgaLayout'", RelativeLayout.class);
        personalDetailsActivityCSSJ.ivVip = Utils.findRequiredViewAsType(view, R.id.ivVip, "field 'ivVip'", ImageView.class);
        personalDetailsActivityCSSJ.tvOnline = Utils.findRequiredViewAsType(view, R.id.tv_online, "field 'tvOnline'", TextView.class);
        personalDetailsActivityCSSJ.tvAge = Utils.findRequiredViewAsType(view, R.id.tv_age, "field 'tvAge'", TextView.class);
        personalDetailsActivityCSSJ.ivSex = Utils.findRequiredViewAsType(view, R.id.iv_sex, "field 'ivSex'", ImageView.class);
        // tv_account_id is stored as a TextView and also sends its taps to the shared onClick.
        View tvAccountId = Utils.findRequiredView(view, R.id.tv_account_id, "field 'tvAccountId' and method 'onClick'");
        personalDetailsActivityCSSJ.tvAccountId = Utils.castView(tvAccountId, R.id.tv_account_id, "field 'tvAccountId'", TextView.class);
        this.viewTvAccountId = tvAccountId;
        tvAccountId.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.onClick(v);
            }
        });
        // More field/id mismatches follow: tvType uses tv_recommend, ivRecommend uses iv_reommend,
        // and flContainer uses the generic container id.
        personalDetailsActivityCSSJ.tvType = Utils.findRequiredViewAsType(view, R.id.tv_recommend, "field 'tvType'", TextView.class);
        personalDetailsActivityCSSJ.llRecommend = Utils.findRequiredViewAsType(view, R.id.ll_recommend, "field 'llRecommend'", LinearLayout.class);
        personalDetailsActivityCSSJ.ivRecommend = Utils.findRequiredViewAsType(view, R.id.iv_reommend, "field 'ivRecommend'", ImageView.class);
        personalDetailsActivityCSSJ.flInfoContainer = Utils.findRequiredViewAsType(view, R.id.fl_info_container, "field 'flInfoContainer'", FrameLayout.class);
        personalDetailsActivityCSSJ.flContainer = Utils.findRequiredViewAsType(view, R.id.container, "field 'flContainer'", FrameLayout.class);
        // The two tab views share onClick, so switching between tabs depends on that method
        // checking which one was tapped.
        View llTab1 = Utils.findRequiredView(view, R.id.ll_tab1, "field 'll_tab1' and method 'onClick'");
        personalDetailsActivityCSSJ.ll_tab1 = Utils.castView(llTab1, R.id.ll_tab1, "field 'll_tab1'", LinearLayout.class);
        this.viewLlTab1 = llTab1;
        llTab1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.onClick(v);
            }
        });
        View llTab2 = Utils.findRequiredView(view, R.id.ll_tab2, "field 'll_tab2' and method 'onClick'");
        personalDetailsActivityCSSJ.ll_tab2 = Utils.castView(llTab2, R.id.ll_tab2, "field 'll_tab2'", LinearLayout.class);
        this.viewLlTab2 = llTab2;
        llTab2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.onClick(v);
            }
        });
        // ll_attention has its own handler, ll_attention(), with the same name as the field.
        View llAttention = Utils.findRequiredView(view, R.id.ll_attention, "field 'll_attention' and method 'll_attention'");
        personalDetailsActivityCSSJ.ll_attention = Utils.castView(llAttention, R.id.ll_attention, "field 'll_attention'", LinearLayout.class);
        this.viewLlAttention = llAttention;
        llAttention.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.ll_attention();
            }
        });
        // v_head_bg is looked up without a type check, so the activity field can hold any View
        // subclass.
        personalDetailsActivityCSSJ.v_head_bg = Utils.findRequiredView(view, R.id.v_head_bg, "field 'v_head_bg'");
        personalDetailsActivityCSSJ.recy_biaoqian = Utils.findRequiredViewAsType(view, R.id.recy_biaoqian, "field 'recy_biaoqian'", RecyclerView.class);
        personalDetailsActivityCSSJ.clCircle = Utils.findRequiredViewAsType(view, R.id.cl_circle, "field 'clCircle'", ConstraintLayout.class);
        personalDetailsActivityCSSJ.tvCircleNick = Utils.findRequiredViewAsType(view, R.id.tv_circle_nick, "field 'tvCircleNick'", TextView.class);
        personalDetailsActivityCSSJ.tvCircleDynamic = Utils.findRequiredViewAsType(view, R.id.tv_circle_dynamic, "field 'tvCircleDynamic'", TextView.class);
        personalDetailsActivityCSSJ.tvEnterCircle = Utils.findRequiredViewAsType(view, R.id.tv_enter_circle, "field 'tvEnterCircle'", TextView.class);
        personalDetailsActivityCSSJ.ivCircleCover = Utils.findRequiredViewAsType(view, R.id.iv_circle_cover, "field 'ivCircleCover'", ImageFilterView.class);
        personalDetailsActivityCSSJ.srView = Utils.findRequiredViewAsType(view, R.id.sr_view, "field 'srView'", SmartRefreshLayout.class);
        personalDetailsActivityCSSJ.tv_value = Utils.findRequiredViewAsType(view, R.id.tv_value, "field 'tv_value'", TextView.class);
        // ivSendLW is found from the iv_sendLW id, kept as an ImageView, and its taps call
        // iv_sendLW().
        View ivSendLW = Utils.findRequiredView(view, R.id.iv_sendLW, "field 'ivSendLW' and method 'iv_sendLW'");
        personalDetailsActivityCSSJ.ivSendLW = Utils.castView(ivSendLW, R.id.iv_sendLW, "field 'ivSendLW'", ImageView.class);
        this.viewIvSendLW = ivSendLW;
        ivSendLW.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.iv_sendLW();
            }
        });
        // The remaining three views are click targets only. The activity has no field for them, so
        // they are found as plain Views with no cast. Their only stored reference is in this
        // binding.
        View rlBackWhite = Utils.findRequiredView(view, R.id.rl_back_white, "method 'rl_back_white'");
        this.viewRlBackWhite = rlBackWhite;
        rlBackWhite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.rl_back_white();
            }
        });
        // Taps on ll_chat call llChat(). The method name differs from the id.
        View llChat = Utils.findRequiredView(view, R.id.ll_chat, "method 'llChat'");
        this.viewLlChat = llChat;
        llChat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.llChat();
            }
        });
        // llHeart is the fifth view routed to onClick(View), and the only one of those five that
        // the activity cannot reach through a field.
        View llHeart = Utils.findRequiredView(view, R.id.llHeart, "method 'onClick'");
        this.viewLlHeart = llHeart;
        llHeart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                personalDetailsActivityCSSJ.onClick(v);
            }
        });
    }

    /**
     * Releases what the constructor set up so the activity's view references and the listeners
     * that capture the activity can be garbage collected.
     */
    @Override
    public void unbind() {
        PersonalDetailsActivityCSSJ personalDetailsActivityCSSJ = this.target;
        // A null target means unbind already ran. Failing here stops the listener cleanup below
        // from running on fields that are already null.
        if (personalDetailsActivityCSSJ == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled first, so a call that fails part way through still counts as
        // unbound.
        this.target = null;
        // Clears every view field the constructor assigned on the activity, including those that
        // also had listeners. Code in the activity that runs after unbind will see null in these
        // fields.
        personalDetailsActivityCSSJ.person_xbnaer = null;
        personalDetailsActivityCSSJ.ivBgImage = null;
        personalDetailsActivityCSSJ.rl_white_title = null;
        personalDetailsActivityCSSJ.rl_myself = null;
        personalDetailsActivityCSSJ.rl_other = null;
        personalDetailsActivityCSSJ.botton_linyout = null;
        personalDetailsActivityCSSJ.heard_text = null;
        personalDetailsActivityCSSJ.tv_guanzhuBtn = null;
        personalDetailsActivityCSSJ.recy_photo = null;
        personalDetailsActivityCSSJ.rlShare = null;
        personalDetailsActivityCSSJ.tvSignature = null;
        personalDetailsActivityCSSJ.ivAvatar = null;
        personalDetailsActivityCSSJ.bottom_release = null;
        personalDetailsActivityCSSJ.rl_svgaLayout = null;
        personalDetailsActivityCSSJ.ivVip = null;
        personalDetailsActivityCSSJ.tvOnline = null;
        personalDetailsActivityCSSJ.tvAge = null;
        personalDetailsActivityCSSJ.ivSex = null;
        personalDetailsActivityCSSJ.tvAccountId = null;
        personalDetailsActivityCSSJ.tvType = null;
        personalDetailsActivityCSSJ.llRecommend = null;
        personalDetailsActivityCSSJ.ivRecommend = null;
        personalDetailsActivityCSSJ.flInfoContainer = null;
        personalDetailsActivityCSSJ.flContainer = null;
        personalDetailsActivityCSSJ.ll_tab1 = null;
        personalDetailsActivityCSSJ.ll_tab2 = null;
        personalDetailsActivityCSSJ.ll_attention = null;
        personalDetailsActivityCSSJ.v_head_bg = null;
        personalDetailsActivityCSSJ.recy_biaoqian = null;
        personalDetailsActivityCSSJ.clCircle = null;
        personalDetailsActivityCSSJ.tvCircleNick = null;
        personalDetailsActivityCSSJ.tvCircleDynamic = null;
        personalDetailsActivityCSSJ.tvEnterCircle = null;
        personalDetailsActivityCSSJ.ivCircleCover = null;
        personalDetailsActivityCSSJ.srView = null;
        personalDetailsActivityCSSJ.tv_value = null;
        personalDetailsActivityCSSJ.ivSendLW = null;
        // Each listener is removed before its stored view is dropped. This breaks the link from
        // the view back to the activity held by the anonymous listener.
        this.viewRlMyself.setOnClickListener(null);
        this.viewRlMyself = null;
        this.viewRlOther.setOnClickListener(null);
        this.viewRlOther = null;
        this.viewRlShare.setOnClickListener(null);
        this.viewRlShare = null;
        this.viewBottomRelease.setOnClickListener(null);
        this.viewBottomRelease = null;
        this.viewTvAccountId.setOnClickListener(null);
        this.viewTvAccountId = null;
        this.viewLlTab1.setOnClickListener(null);
        this.viewLlTab1 = null;
        this.viewLlTab2.setOnClickListener(null);
        this.viewLlTab2 = null;
        this.viewLlAttention.setOnClickListener(null);
        this.viewLlAttention = null;
        this.viewIvSendLW.setOnClickListener(null);
        this.viewIvSendLW = null;
        // These three views have no activity field, so this cleanup is the only place their
        // listeners are removed.
        this.viewRlBackWhite.setOnClickListener(null);
        this.viewRlBackWhite = null;
        this.viewLlChat.setOnClickListener(null);
        this.viewLlChat = null;
        // The last of the twelve listener views; each one set in the constructor is cleared here
        // in the same order.
        this.viewLlHeart.setOnClickListener(null);
        this.viewLlHeart = null;
    }
}
