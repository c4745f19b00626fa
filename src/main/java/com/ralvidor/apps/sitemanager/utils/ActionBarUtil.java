/*
 * Switches the look and behaviour of a custom view shown in an AppCompat toolbar action bar.
 * initActionBar must run first: it attaches the toolbar, turns off the standard title and home
 * elements and inflates a custom layout. updateActionBar then picks a private setter by an int
 * type constant. Each setter finds views by id inside the current custom view, sets their images,
 * visibility and text, and wires clicks back to BaseActivity callbacks such as onActionBack or
 * onActionMenu. Some setters first swap the layout when checkLayout finds a different tag, while
 * the rest work on whatever layout is present.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;

/**
 * ActionBar多样化处理
 * 通过更改ActionBar中的布局元素，显示不同的Action样式
 */
public class ActionBarUtil {
    /**
     * These are type codes for updateActionBar. No constant uses the value 3, so passing 3 reaches
     * the default branch and gives the menu bar.
     */
    public final static int ACTIONBAR_TYPE_BACK = 0;            //带返回的ActionBar
    public final static int ACTIONBAR_TYPE_BACK_AND_DONE = 1;   //带返回和完成的ActionBar
    public final static int ACTIONBAR_TYPE_MENU = 2;            //带弹出菜单的ActionBar
    public final static int ACTIONBAR_BACK_AND_TITLE = 4;       //带返回和标题的ActionBar
    public final static int ACTIONBAR_BACK_AND_EDIT_PAGE = 5;   //带返回和编辑按钮的ActionBar
    public final static int ACTIONBAR_BACK_AND_MORE_PAGE = 6;   //带返回和多功能菜单的ActionBar
    public final static int ACTIONBAR_MAIN = 7;                 //带站点操作菜单的ActionBar
    public final static int ACTIONBAR_SIMPLE_MAIN = 8;          //带文字标题菜单的ActionBar
    public final static int ACTIONBAR_BACK_AND_MENU = 9;        //带返回和菜单按钮和标题的ActionBar
    public final static int ACTIONBAR_BACK_AND_CLOSE = 10;      //带返回和关闭按钮的ActionBar

    /**
     * These are compared by checkLayout with the tag of the view whose id is actionbar_id, to tell
     * which custom layout is currently inflated.
     */
    private static final String TYPE_ACTIONBAR_SIMPLE = "actionbar_simple";      //简单ActionBar
    private static final String TYPE_ACTIONBAR_MAIN = "actionbar_main";         //主页ActionBar

    /**
     * Uses actionbar_simple as the starting custom layout.
     */
    public static void initActionBar(BaseActivity activity, Toolbar toolbar) {
        initActionBar(activity, toolbar, R.layout.actionbar_simple);
    }


    /**
     * 初始化ActionBar
     *
     * @param activity
     */
    public static void initActionBar(BaseActivity activity, Toolbar toolbar, int resId) {
        //设置ToolBar
        if (activity.getSupportActionBar() == null) {
            // The toolbar is attached only once. A later call reuses the existing action bar, and
            // the toolbar argument is then ignored.
            activity.setSupportActionBar(toolbar);
        }

        //获取ToolBar对应的ActionBar
        ActionBar ab = activity.getSupportActionBar();
        // Every built-in element is turned off, so only the custom view set below is visible.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setShowHideAnimationEnabled(true);

        ab.setDisplayShowCustomEnabled(true);
        // This inflates resId into the action bar and replaces any previous custom view.
        // References to views from an older layout then no longer point into the bar.
        ab.setCustomView(resId);

        //强制把ContentInset设置为0
        Toolbar parent = (Toolbar) ab.getCustomView().getParent();
        // The custom view's parent is cast to Toolbar, which holds only while the support action
        // bar is backed by a Toolbar. Zero insets let the custom layout span the full width.
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * 根据不同页面，显示不同的ActionBar
     *
     * @param context
     */
    public static void updateActionBar(Context context, int mActionBarType) {
        updateActionBar(context, mActionBarType, null);
    }

    public static void updateActionBar(Context context, int mActionBarType, Object data) {
        // The context must be a BaseActivity, or this cast throws ClassCastException. The setters
        // call its action callbacks.
        BaseActivity activity = (BaseActivity) context;
        switch (mActionBarType) {
            case ActionBarUtil.ACTIONBAR_TYPE_BACK:
                setBackActionBar(activity);
                break;
            case ActionBarUtil.ACTIONBAR_TYPE_BACK_AND_DONE:
                setBackAndDoneActionBar(activity);
                break;
            case ActionBarUtil.ACTIONBAR_TYPE_MENU:
                setMenuActionBar(activity);
                break;
            case ActionBarUtil.ACTIONBAR_BACK_AND_TITLE:
                // For the types that take a title, data must be a String or null. Null simply sets
                // an empty title text.
                setBackAndTitleActionBar(activity, (String) data);
                break;
            case ActionBarUtil.ACTIONBAR_BACK_AND_EDIT_PAGE:
                setBackAndEditPageActionBar(activity, (String) data);
                break;
            case ActionBarUtil.ACTIONBAR_BACK_AND_MORE_PAGE:
                setBackAndMorePageActionBar(activity, (String) data);
                break;
            case ACTIONBAR_MAIN:
                setMainActionBar(activity);
                break;
            case ACTIONBAR_SIMPLE_MAIN:
                setSimpleMainActionBar(activity, (String) data);
                break;
            case ACTIONBAR_BACK_AND_MENU:
                setBackAndMenuActionBar(activity, (String) data);
                break;
            case ACTIONBAR_BACK_AND_CLOSE:
                setBackAndCloseActionBar(activity);
                break;
            default:
                // Any unlisted value falls back to the menu bar. For example, updateActionBar(ctx,
                // 3) behaves like ACTIONBAR_TYPE_MENU.
                setMenuActionBar(activity);
                break;
        }
    }


    /**
     * 带返回和关闭的ActionBar
     *
     * @param activity
     */
    private static void setBackAndCloseActionBar(final BaseActivity activity) {
        // Every setter does nothing when there is no support action bar, for example if
        // initActionBar was never called.
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            // This setter does not swap layouts. The current custom view must already contain
            // left, right, title and close, because close is used without a null check.
            View customView = ab.getCustomView();

            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_back);

            ImageView right = (ImageView) customView.findViewById(R.id.right);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            close.setVisibility(View.VISIBLE);
            left.setVisibility(View.VISIBLE);
            // Hiding right and title leaves only the back arrow and the close text.
            right.setVisibility(View.GONE);
            title.setVisibility(View.GONE);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionClose();
                }
            });
        }
    }

    /**
     * 带弹出菜单的ActionBar
     *
     * @param activity
     */
    private static void setMenuActionBar(final BaseActivity activity) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            View customView = ab.getCustomView();

            // The left slot is shared by several bar types. Each setter sets its own icon and
            // click listener, replacing those left by the previous bar type.
            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_menu);
            ImageView right = (ImageView) customView.findViewById(R.id.right);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            // close is null-checked here because some custom layouts may not contain it. In that
            // case this step is skipped rather than throwing.
            if (close != null) close.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            title.setVisibility(View.GONE);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionMenu();
                }
            });
        }
    }

    /**
     * 设置带返回的操作栏
     *
     * @param activity
     */
    private static void setBackActionBar(final BaseActivity activity) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            //当前不是简单布局时，替换为简单布局
            View customView = ab.getCustomView();
            // Only this setter and the two main setters switch layouts. Coming from
            // actionbar_main, the simple layout is inflated again before its views are looked up.
            if (!checkLayout(customView, TYPE_ACTIONBAR_SIMPLE)) {
                ab.setCustomView(R.layout.actionbar_simple);
                // The view must be fetched again after setCustomView, because the old reference
                // still points to the replaced layout.
                customView = ab.getCustomView();
            }

            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_back);
            ImageView right = (ImageView) customView.findViewById(R.id.right);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            if (close != null) close.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            title.setVisibility(View.GONE);


            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });

        }
    }

    /**
     * 设置带返回和标题的ActionBar
     *
     * @param activity
     * @param strTitle
     */
    private static void setBackAndTitleActionBar(final BaseActivity activity, String strTitle) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            // The title text is written directly into the current layout's title view. Passing
            // null shows an empty title.
            View customView = ab.getCustomView();

            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_back);
            ImageView right = (ImageView) customView.findViewById(R.id.right);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            if (close != null) close.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText(strTitle);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });
        }
    }

    private static void setBackAndDoneActionBar(final BaseActivity activity) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            View customView = ab.getCustomView();

            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_back);
            ImageView right = (ImageView) customView.findViewById(R.id.right);
            // The right slot shows the done icon here. The same view gets other icons and
            // listeners in the edit and more bars.
            right.setImageResource(R.drawable.action_done);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            if (close != null) close.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done is reported to the activity. What is saved or closed is up to the
                    // BaseActivity subclass.
                    activity.onActionDone();
                }
            });
        }
    }

    /**
     * 带返回、标题和编辑按钮的ActionBar
     *
     * @param activity
     * @param siteName
     */
    private static void setBackAndEditPageActionBar(final BaseActivity activity, String siteName) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            View customView = ab.getCustomView();

            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_back);
            ImageView right = (ImageView) customView.findViewById(R.id.right);
            // Only the icon differs from the more bar; both route the right button to
            // onActionMenu.
            right.setImageResource(R.drawable.action_edit);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            if (close != null) close.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText(siteName);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the same callback as the menu bar's left button, so the activity
                    // receives onActionMenu for both.
                    activity.onActionMenu();
                }
            });
        }
    }

    /**
     * 带返回、标题和更多按钮的ActionBar
     *
     * @param activity
     * @param siteName
     */
    private static void setBackAndMorePageActionBar(final BaseActivity activity, String siteName) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            View customView = ab.getCustomView();

            final ImageView left = (ImageView) customView.findViewById(R.id.left);
            left.setImageResource(R.drawable.action_back);
            ImageView right = (ImageView) customView.findViewById(R.id.right);
            right.setImageResource(R.drawable.action_more);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView close = (TextView) customView.findViewById(R.id.close);
            if (close != null) close.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText(siteName);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionMenu();
                }
            });
        }
    }

    /***
     * 带站点状态和站点操作的ActionBar
     * @param activity MainActivity
     */
    private static void setMainActionBar(BaseActivity activity) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            View customView = ab.getCustomView();

            // The main layout is inflated only when the tag check shows a different layout.
            // Repeated calls keep the existing views and listeners.
            if (!checkLayout(customView, TYPE_ACTIONBAR_MAIN)) {
                ab.setCustomView(R.layout.actionbar_main);
                customView = ab.getCustomView();
            }

            LinearLayout siteMenu = (LinearLayout) customView.findViewById(R.id.ll_menu_site_name);
            ImageView newSite = (ImageView) customView.findViewById(R.id.iv_menu_new_site);
            TextView simpleTitle = (TextView) customView.findViewById(R.id.tv_menu_simple_title);
            // The site-name menu and new-site button are shown together, and the plain title is
            // hidden. setSimpleMainActionBar does the reverse on the same layout.
            siteMenu.setVisibility(View.VISIBLE);
            newSite.setVisibility(View.VISIBLE);
            simpleTitle.setVisibility(View.GONE);
            // Clicks are wired only when the activity implements View.OnClickListener. Both views
            // then share its single onClick, which must tell them apart by view.
            if (activity instanceof View.OnClickListener) {
                siteMenu.setOnClickListener((View.OnClickListener) activity);
                newSite.setOnClickListener((View.OnClickListener) activity);
            }
        }
    }


    /****
     * 带文字标题的首页ActionBar
     * @param activity BaseActivity
     * @param title 标题
     */
    private static void setSimpleMainActionBar(BaseActivity activity, String title) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            View customView = ab.getCustomView();

            // This checks the same tag as setMainActionBar, because both states live in
            // actionbar_main and differ only in which children are visible.
            if (!checkLayout(customView, TYPE_ACTIONBAR_MAIN)) {
                ab.setCustomView(R.layout.actionbar_main);
                customView = ab.getCustomView();
            }

            LinearLayout siteMenu = (LinearLayout) customView.findViewById(R.id.ll_menu_site_name);
            ImageView newSite = (ImageView) customView.findViewById(R.id.iv_menu_new_site);
            TextView simpleTitle = (TextView) customView.findViewById(R.id.tv_menu_simple_title);
            // The click listeners set by setMainActionBar are left on the hidden views. They stay
            // attached if the main state is shown again.
            siteMenu.setVisibility(View.GONE);
            newSite.setVisibility(View.GONE);
            simpleTitle.setVisibility(View.VISIBLE);
            simpleTitle.setText(title);
        }
    }


    /**
     * Each custom layout must contain a view with id actionbar_id and a non-null tag. Otherwise
     * findViewById or getTag yields null and equals throws. For example, after inflating
     * actionbar_simple, checkLayout(view, "actionbar_main") returns false when that view's tag is
     * "actionbar_simple".
     */
    private static boolean checkLayout(View view, String type) {
        return view.findViewById(R.id.actionbar_id).getTag().equals(type);
    }


    private static void setBackAndMenuActionBar(final BaseActivity activity, String title) {
        ActionBar ab = activity.getSupportActionBar();

        if (ab != null) {
            // This uses the current layout as is and changes neither icons nor visibility. The
            // left, title and right views keep whatever state the previous bar type left them in.
            View customView = ab.getCustomView();

            ImageView left = (ImageView) customView.findViewById(R.id.left);
            TextView textTitle = (TextView) customView.findViewById(R.id.title);
            // right is read as a plain View, since only its click listener changes here.
            View menu = customView.findViewById(R.id.right);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionBack();
                }
            });

            // The title text is set even if an earlier setter left the title view hidden.
            textTitle.setText(title);

            // Only the listeners and title text change, so the right button shows whatever icon a
            // previous setter gave it.
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onActionMenu();
                }
            });
        }
    }


}
