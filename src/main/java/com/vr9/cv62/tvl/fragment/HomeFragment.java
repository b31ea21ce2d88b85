/*
 * Shows a home screen of eleven tappable image tiles and starts a different puzzle or cutting
 * activity for each tap. When the view is ready, a status-height helper is applied to one view and
 * a touch helper to each tile. The click handler then picks the activity for the tapped tile and
 * hands it a callback. That callback asks PermissionUtils for the permissions it is given,
 * continues through the grant callback on success, or shows a settings tip naming the missing
 * permissions on refusal. The same request code and id string go to every branch.
 */
package com.vr9.cv62.tvl.fragment;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.animalcutting.ui.AnimalCuttingActivity;
import com.raldator.fruitcutting.ui.FruitCuttingActivity;
import com.raldator.imagecutting.ui.ImageCuttingActivity;
import com.raldator.imagecuttingfour.ui.ImageCuttingFourActivity;
import com.raldator.irregularcutting.ui.IrregularCuttingActivity;
import com.raldator.jigsawthree.ui.JigsawActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import g.n.a.a.i.PermissionTips;
import g.n.a.a.i.PermissionUtils;

/**
 * Suppresses the lint warning about switching over resource ids, which onViewClicked does below.
 */
@SuppressLint("NonConstantResourceId")
public class HomeFragment extends BaseFragment {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @BindView(R.id.iv_tab_one)
    public ImageView iv_tab_one;

    @BindView(R.id.iv_bottom_one)
    public ImageView iv_bottom_one;

    @BindView(R.id.iv_bottom_two)
    public ImageView iv_bottom_two;

    @BindView(R.id.iv_bottom_three)
    public ImageView iv_bottom_three;

    @BindView(R.id.iv_bottom_four)
    public ImageView iv_bottom_four;

    @BindView(R.id.iv_bottom_five)
    public ImageView iv_bottom_five;

    @BindView(R.id.iv_bottom_six)
    public ImageView iv_bottom_six;

    @BindView(R.id.iv_bottom_seven)
    public ImageView iv_bottom_seven;

    @BindView(R.id.iv_bottom_eight)
    public ImageView iv_bottom_eight;

    @BindView(R.id.iv_bottom_nine)
    public ImageView iv_bottom_nine;

    @BindView(R.id.iv_bottom_ten)
    public ImageView iv_bottom_ten;

    /**
     * The layout returned here must contain every id bound by the fields above, since required
     * ButterKnife bindings fail when a view is absent.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void finishCreateView(Bundle state) {
        setStatusHeight(iv_screen);
        // Applied to exactly the same eleven views named in @OnClick, in the same order, so every
        // clickable tile gets the same touch treatment.
        addScaleTouch2(iv_tab_one);
        addScaleTouch2(iv_bottom_one);
        addScaleTouch2(iv_bottom_two);
        addScaleTouch2(iv_bottom_three);
        addScaleTouch2(iv_bottom_four);
        addScaleTouch2(iv_bottom_five);
        addScaleTouch2(iv_bottom_six);
        addScaleTouch2(iv_bottom_seven);
        addScaleTouch2(iv_bottom_eight);
        addScaleTouch2(iv_bottom_nine);
        addScaleTouch2(iv_bottom_ten);
    }

    /**
     * One handler serves all eleven tiles; the ids here must match the switch cases, or a tap
     * reaches no branch.
     */
    @OnClick({R.id.iv_tab_one, R.id.iv_bottom_one, R.id.iv_bottom_two, R.id.iv_bottom_three, R.id.iv_bottom_four,
            R.id.iv_bottom_five, R.id.iv_bottom_six, R.id.iv_bottom_seven, R.id.iv_bottom_eight, R.id.iv_bottom_nine,
            R.id.iv_bottom_ten})
    public void onViewClicked(View view) {
        // Returns before the switch when the base helper reports a fast click, so a quick double
        // tap starts at most one activity.
        if (isFastClick()) return;
        // There is no default branch, so an id bound here without a case is silently ignored.
        switch (view.getId()) {
            case R.id.iv_tab_one:
                // Package-qualified because several packages share the class name JigsawActivity
                // and only the jigsawthree one is imported. The lambda forwards the activity,
                // channel, id and permission list it receives to requestPermissions. It calls
                // grantCallback.onSuccess only when the result is true, so the launched screen
                // continues only after a grant.
                com.raldator.jigsawtwo.ui.JigsawActivity.startActivity(requireActivity(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                // Builds the tip by checking storage and then camera on their own
                                // and appending a label for each one reported missing. If both are
                                // missing, the storage label comes first and the camera label
                                // follows. If the helper reports both as held, the string stays
                                // empty and the tip is still shown with nothing inserted.
                                String permissionName = "";
                                // The result can arrive after the system destroyed this
                                // fragment, so the screen that asked is the context here.
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE})) {
                                    permissionName += "存储";
                                }
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.CAMERA})) {
                                    permissionName += "相机";
                                }
                                // The tip is shown on the activity passed to the callback, not via
                                // requireActivity(), matching the context choice explained above.
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启" + permissionName + "权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_one:
                // Same request and denial handling as the first tile, launching the jigsawfour
                // screen.
                com.raldator.jigsawfour.ui.JigsawActivity.startActivity(requireActivity(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                String permissionName = "";
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE})) {
                                    permissionName += "存储";
                                }
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.CAMERA})) {
                                    permissionName += "相机";
                                }
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启" + permissionName + "权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_two:
                // Same pattern again for the jigsawsix screen; only the launched class differs.
                com.raldator.jigsawsix.ui.JigsawActivity.startActivity(requireActivity(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                String permissionName = "";
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE})) {
                                    permissionName += "存储";
                                }
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.CAMERA})) {
                                    permissionName += "相机";
                                }
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启" + permissionName + "权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_three:
                // Same pattern for the jigsaweight screen.
                com.raldator.jigsaweight.ui.JigsawActivity.startActivity(requireActivity(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                String permissionName = "";
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE})) {
                                    permissionName += "存储";
                                }
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.CAMERA})) {
                                    permissionName += "相机";
                                }
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启" + permissionName + "权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_four:
                // Same pattern for the jigsawnine screen.
                com.raldator.jigsawnine.ui.JigsawActivity.startActivity(requireActivity(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                String permissionName = "";
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE})) {
                                    permissionName += "存储";
                                }
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.CAMERA})) {
                                    permissionName += "相机";
                                }
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启" + permissionName + "权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_five:
                // Unqualified, so this is the imported jigsawthree JigsawActivity.
                JigsawActivity.startActivity(requireActivity(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                String permissionName = "";
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE})) {
                                    permissionName += "存储";
                                }
                                if (!PermissionUtils.hasPermissions(activity, new String[]{permission.CAMERA})) {
                                    permissionName += "相机";
                                }
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启" + permissionName + "权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_six:
                // The cutting screens from here on receive requireContext() rather than
                // requireActivity(). On refusal this branch always shows the storage-only tip
                // without checking which permission was actually refused.
                IrregularCuttingActivity.startActivity(requireContext(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_seven: {
                // Built before the lambda so the callback captures them; the block braces keep
                // these local names from clashing with the identically named arrays in the
                // iv_bottom_nine case.
                String[] permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
                String[] cameras = {permission.CAMERA};
                ImageCuttingFourActivity.startActivity(requireContext(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                // Picks one of three tips. If neither group is held, the combined
                                // storage-and-camera tip is shown. If camera is held but storage
                                // is not, the storage tip is shown. If storage is held but camera
                                // is not, the camera tip is shown. If the helper reports both
                                // groups as held, no tip is shown.
                                if (PermissionUtils.hasPermissions(activity, permissions) || PermissionUtils.hasPermissions(activity, cameras)) {
                                    if (!PermissionUtils.hasPermissions(activity, permissions)) {
                                        PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储权限");
                                    } else if (!PermissionUtils.hasPermissions(activity, cameras)) {
                                        PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启相机权限");
                                    }
                                } else {
                                    PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储相机权限");
                                }
                            }
                        }));
                break;
            }
            case R.id.iv_bottom_eight:
                // Same shape as the irregular-cutting branch: a grant continues through the
                // callback and a refusal always gets the storage-only tip.
                FruitCuttingActivity.startActivity(requireContext(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储权限");
                            }
                        }));
                break;
            case R.id.iv_bottom_nine: {
                // Same two arrays as the iv_bottom_seven case, declared again in this block's own
                // scope for this callback.
                String[] permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
                String[] cameras = new String[]{permission.CAMERA};
                ImageCuttingActivity.startActivity(requireContext(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                // Same three-way choice as the iv_bottom_seven case, so both
                                // image-cutting screens report denials identically. Changing one
                                // without the other makes them differ.
                                if (PermissionUtils.hasPermissions(activity, permissions) || PermissionUtils.hasPermissions(activity, cameras)) {
                                    if (!PermissionUtils.hasPermissions(activity, permissions)) {
                                        PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储权限");
                                    } else if (!PermissionUtils.hasPermissions(activity, cameras)) {
                                        PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启相机权限");
                                    }
                                } else {
                                    PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储相机权限");
                                }
                            }
                        }));
                break;
            }
            case R.id.iv_bottom_ten:
                // Last tile: same storage-only denial handling as the fruit and irregular cutting
                // branches.
                AnimalCuttingActivity.startActivity(requireContext(), "YOUR_APP_ID", (activity, channel, appId, permissionList, grantCallback) ->
                        PermissionUtils.requestPermissions(activity, channel, 1085, appId, permissionList, granted -> {
                            if (granted) {
                                grantCallback.onSuccess();
                            } else {
                                PermissionTips.showTip(activity, "请到设置-应用-权限管理中开启存储权限");
                            }
                        }));
                break;
        }

    }
}
