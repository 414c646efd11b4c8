/*
 * Shows another user's profile page: signature, their circle card, tag chips, verification badges
 * and a two-column grid of profile facts. onAttach copies fromType, userId and sex from the host
 * PersonalDetailsActivityCSSJ. initData reads the serialized profile from the fragment arguments
 * and fills the signature, circle and tag views. initView sets up the badge grid and the circle
 * click handler, then starts the gift and badge requests. The gift, badge and online-status
 * requests run asynchronously, and each callback writes its own fields or views.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivityCSSJ;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.adapter.InfoAdapter;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.base.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.base.BaseViewHolder;
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean;
import com.torteren.secondmoveliveproject.bean.PersonalDataGiftBean;
import com.torteren.secondmoveliveproject.bean.UserAuth;
import com.torteren.secondmoveliveproject.utils.ImageLoader;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.GetRequest;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.qcloud.tuikit.timcommon.UserOnlineBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自我介绍（新版）
 */
public class PersonalDataFragmentNew extends BaseFragment {
    /**
     * 到底是怎么进来的
     */
    private String fromType;
    //1为Boy，其余为Girl
    public int sex;
    /**
     * Copied from the host in onAttach; it is the id sent for the online-status lookup and, when
     * fromType is not "self", for the gift and badge requests.
     */
    private String userId;
    private PersonalDataGiftBean giftBean;
    /**
     * Cleared and refilled from the gift list on each successful gift response.
     */
    private List<PersonalDataGiftBean.DataBean.GiftListBean> giftListBeans = new ArrayList<>();
    @BindView(R.id.recy_info)
    RecyclerView recy_info;
    /**
     * Shared with authAdapter; it holds only the three badge kinds kept by loadAuthStatus, in
     * server order.
     */
    private List<UserAuth.DataBean> authList = new ArrayList<>();
    private BaseRecyclerAdapter authAdapter;
    @BindView(R.id.recyclerviewAuth)
    RecyclerView recyclerviewAuth;
    /**
     * Written only by the loadOnlineStatus callbacks: false on error or when the first entry's
     * status is 2.
     */
    private boolean isOnline;
    private String address = "未知";
    /**
     * Assigned in initData from the "data" argument; the circle click listener reads it at click
     * time, not when the listener is set.
     */
    public GetOtherUserDataBean.DataBean data;
    @BindView(R.id.cl_circle)
    ConstraintLayout clCircle;
    @BindView(R.id.tv_circle_nick)
    TextView tvCircleNick;
    @BindView(R.id.tv_circle_dynamic)
    TextView tvCircleDynamic;
    @BindView(R.id.iv_circle_cover)
    ImageFilterView ivCircleCover;
    @BindView(R.id.tvSignature)
    TextView tvSignature;
    @BindView(R.id.recy_biaoqian)
    RecyclerView recy_biaoqian;
    private BaseRecyclerAdapter tagAdapter;

    //标签列表，由逗号分隔的标签数据拆分而来
    private List<String> biaoqianList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_data_new;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fromType = ((PersonalDetailsActivityCSSJ) context).getFromType();
        userId = ((PersonalDetailsActivityCSSJ) context).getUserId();
        sex = ((PersonalDetailsActivityCSSJ) context).sex;
    }

    @Override
    protected void initData() {
        // Fired before the arguments are read; its result arrives later and only updates isOnline
        // and address.
        loadOnlineStatus(userId);
        data = (GetOtherUserDataBean.DataBean) getArguments().getSerializable("data");
        //设置个签
        if (!TextUtils.isEmpty(data.getMysign()) && !"null".equals(data.getMysign())) {
            tvSignature.setText(data.getMysign());
        }

        //设置圈子信息
        if(TextUtils.isEmpty(data.minGroupId)){
            clCircle.setVisibility(View.GONE);
        }else{
            clCircle.setVisibility(View.VISIBLE);
            // For example, a trendsNum of 12 gives "12条帖子".
            tvCircleDynamic.setText(String.format("%s条帖子", data.trendsNum));
            tvCircleNick.setText(data.minGroupName);
            ImageLoader.instance.loadImage(data.groupHeads, ivCircleCover);
        }

        //设置标签信息
        biaoqianList.clear();
        // The tag string is split on commas, so "a,b" gives two chips. Java's split drops trailing
        // empties ("a," gives one chip) but keeps leading ones (",a" gives an empty chip first).
        if (!TextUtils.isEmpty(data.getBiaoqianname())) {
            String[] split = data.getBiaoqianname().split(",");
            Collections.addAll(biaoqianList, split);
        }
        tagAdapter = new BaseRecyclerAdapter(requireContext(), biaoqianList) {
            @Override
            public void onBind(BaseViewHolder viewHolder, int RealPosition) {
                TextView mTvName = viewHolder.getView(R.id.tv_biaoqian);
                mTvName.setText(biaoqianList.get(RealPosition));
            }

            @Override
            public int getLayoutId(int layoutId) {
                return R.layout.mj_layout_gexing_item_abel;
            }
        };
        // Chips run left to right and wrap onto new rows; with vertical scrolling off, the list
        // never scrolls itself and all rows are laid out inside the page.
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
            //不能滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_biaoqian.setLayoutManager(mFlexboxLayoutManager);
        recy_biaoqian.setAdapter(tagAdapter);
    }

    @Override
    protected void initView() {
        // Badges are laid out three per row.
        recyclerviewAuth.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        authAdapter = new BaseRecyclerAdapter(getActivity(), authList) {
            @Override
            public void onBind(BaseViewHolder viewHolder, int RealPosition) {
                TextView view = viewHolder.getView(R.id.tvAuthName);
                UserAuth.DataBean authInfo = authList.get(RealPosition);
                view.setText(authInfo.getAuthName());
            }

            @Override
            public int getLayoutId(int layoutId) {
                return R.layout.item_user_auth_layout;
            }
        };
        recyclerviewAuth.setAdapter(authAdapter);
        loadGiftInfo();
        loadAuthStatus();
        clCircle.setOnClickListener(v -> {
            if(data.isJoin == 1){//已加入小圈子
                Intent intent = new Intent(requireActivity(), CircleJoinActivity.class);
                intent.putExtra("circle_id", data.minGroupId);
                // This is started through the activity, so the result for request code 10 reaches
                // the host activity's onActivityResult, not this fragment. The not-joined branch
                // starts its activity without expecting a result.
                requireActivity().startActivityForResult(intent, 10);
            }else{//未加入小圈子
                Intent intent = new Intent(requireActivity(), CircleDetailActivity.class);
                intent.putExtra("circle_id", data.minGroupId);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the user id and keeps only the real-person, mobile and real-name badges from the
     * reply, then refreshes the grid. Errors are ignored, so the grid stays empty.
     */
    private void loadAuthStatus() {
        HttpParams hasHeart = new HttpParams();
        // A null fromType sends no userId at all; "self" uses the inherited userDataBean id
        // instead of the id passed in by the host.
        if (fromType != null) {
            if (fromType.equals("self")) {
                hasHeart.put("userId", "" + userDataBean.getUserId());
            } else {
                hasHeart.put("userId", "" + userId);
            }
        }
        ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.APP_USERAUTHSTATUS).params(hasHeart)).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("获取用户认证状态", "---------------认证状态-----------" + s);
                try {
                    JSONObject result = new JSONObject(s);
                    // optInt yields 0 when "code" is missing, so such a reply still goes on to the
                    // Gson parse.
                    int code = result.optInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        UserAuth userAuth = gson.fromJson(s, UserAuth.class);
                        authList.clear();
                        for (int i = 0; i < userAuth.getData().size(); i++) {
                            // Any authNameEn other than these three cases is dropped. For example,
                            // a reply with MOBILE_AUTH and EMAIL_AUTH leaves one badge.
                            switch (userAuth.getData().get(i).getAuthNameEn()) {
                                case "REAL_AUTH":
                                case "MOBILE_AUTH":
                                case "REAL_NAME_AUTH":
                                    authList.add(userAuth.getData().get(i));
                                    break;
                            }
                        }

                        authAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Posts the user id with token and timestamp, then builds the text list for the info grid from
     * the reply. This request sends the key "userid", while loadAuthStatus sends "userId".
     */
    private void loadGiftInfo() {
        HttpParams hasHeart = new HttpParams();
        if (fromType != null) {
            if (fromType.equals("self")) {
                hasHeart.put("userid", "" + userDataBean.getUserId());
            } else {
                hasHeart.put("userid", "" + userId);
            }
        }
        ((PostRequest) EasyHttp.post(BaseNetWorkAllApi.APP_getTgiftQiang)
                .params(hasHeart).accessToken(true).timeStamp(true))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // The loading indicator is hidden on both the error and the success path.
                        hideLoading();
                        Log.i("=====礼物墙=onError==", e.getMessage() + "==");
                    }

                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        // If the host is gone or finishing, the method returns before touching
                        // views or casting getActivity().
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Log.i("=====礼物墙=onSuccess==", "===" + s);
                        try {
                            List<String> infoList = new ArrayList<>();
                            JSONObject result = new JSONObject(s);
                            // getInt throws when "code" is missing or not numeric; the catch below
                            // only prints it, so the grid stays unset.
                            int code = result.getInt("code");
                            if (code == 0) {
                                Gson gson = new Gson();
                                giftBean = gson.fromJson(s, PersonalDataGiftBean.class);
                                List<PersonalDataGiftBean.DataBean.GiftListBean> giftList
                                        = giftBean.getData().getGiftList();
                                giftBean.getData().getBiaoqian();

                                giftListBeans.clear();

                                //文字墙
                                infoList.add("ID:" + ((PersonalDetailsActivityCSSJ) getActivity()).data.getUsercode());
                                // Only sex == 1 gets the male prefix; for example, sex 1 and age
                                // 25 give "男·25岁", and any other value uses the female prefix.
                                if (sex == 1) {
                                    infoList.add("男·" + giftBean.getData().getAge() + "岁");
                                } else {
                                    infoList.add("女·" + giftBean.getData().getAge() + "岁");
                                }

                                if (giftBean.getData().getXueli() != null && !giftBean.getData().getXueli().equals("")) {
                                    infoList.add("学历" + "  " + giftBean.getData().getXueli());
                                }
                                if (giftBean.getData().getAddress() != null && !giftBean.getData().getAddress().equals("")) {
                                    infoList.add("现居" + "  " + giftBean.getData().getAddress());
                                }
                                if (giftBean.getData().getNianshouru() != null && !giftBean.getData().getNianshouru().equals("")) {
                                    infoList.add("年收入" + "  " + giftBean.getData().getNianshouru());
                                }
                                if (giftBean.getData().getAddress() != null && !giftBean.getData().getAddress().equals("")) {
                                }
                                // This field is checked only for null, so an empty string still
                                // adds the label with nothing after it.
                                if (giftBean.getData().getXingzuo() != null) {
                                    infoList.add("星座" + "  " + giftBean.getData().getXingzuo());
                                }
                                if (giftBean.getData().getShengao() != null && !giftBean.getData().getShengao().equals("")) {
                                    infoList.add("身高" + "  " + giftBean.getData().getShengao());

                                }
                                if (giftBean.getData().getZhiye() != null && !giftBean.getData().getZhiye().equals("")) {
                                    infoList.add("职业" + "  " + giftBean.getData().getZhiye());
                                }
                                // The last cell comes from the host's data.definition and is added
                                // only when that text is non-empty.
                                if (((PersonalDetailsActivityCSSJ) getActivity()).data != null
                                        && !TextUtils.isEmpty(((PersonalDetailsActivityCSSJ) getActivity()).data.definition)) {
                                    infoList.add("属性：" + ((PersonalDetailsActivityCSSJ) getActivity()).data.definition);
                                }
                                // Every successful reply creates a new layout manager and adapter;
                                // the grid has two columns.
                                recy_info.setLayoutManager(new GridLayoutManager(requireContext(), 2));
                                InfoAdapter infoAdapter = new InfoAdapter(infoList);
                                recy_info.setAdapter(infoAdapter);
                                giftListBeans.addAll(giftList);
                            } else {
                                // A non-zero code shows the server's "msg" as a toast, and the
                                // info grid is not built.
                                ToastUtils.showToast(result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取用户在线状态
     */
    private void loadOnlineStatus(String userCodes) {
        ((GetRequest) EasyHttp.get(BaseNetWorkAllApi.getUserOnLine)
                .accessToken(true).timeStamp(true)
                .params("ids", userCodes.toString())
        ).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // On a request error both values are reset, with address set to an empty string
                // rather than the initial "未知".
                isOnline = false;
                address = "";
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    if (result.getInt("code") == 0) {
                        Gson gson = new Gson();
                        UserOnlineBean onlineBean = gson.fromJson(s, UserOnlineBean.class);
                        if (onlineBean.getData() != null && onlineBean.getData().size() > 0) {
                            // Only the first entry is read; status 2 means offline and any other
                            // value means online.
                            if (onlineBean.getData().get(0).getOnlinestatus() == 2) {
                                isOnline = false;
                            } else {
                                isOnline = true;
                            }
                            // Adding "" turns a null region into the text "null".
                            address = onlineBean.getData().get(0).getRegion() + "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
