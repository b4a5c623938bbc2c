/*
 * Shows a web page full-screen inside an AgentWeb container. The container's WebView is a
 * BridgeScrollWebView wired to a WebViewJsBridge, so page scripts can call native handlers.
 * onCreate takes the target URL from the intent extra or falls back to the home URL. initView then
 * sets up the status bar, the toolbar and the web view in that order. The chrome client feeds the
 * page title into the toolbar, and the toolbar's more button opens a popup menu that acts on the
 * URL currently loaded. Back presses and pause, resume and destroy are forwarded to the web view.
 */
package cn.pelterix;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pelterix.share.ShareBottomSheet;

import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.xuexiang.xutil.tip.ToastUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    public  static final String TAG = "WebActivity";
    private final int MY_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    protected long exitTime;
    /**
     * Overwritten in onCreate before initView runs, so go(webUrl) loads either the intent's URL or
     * the home URL.
     */
    protected String webUrl= HOME_URL;
    public static String WEB_URL="WEB_URL";
    private static final String HOME_URL="https://m.shop.example";



    private ImageView btnBack;
    private ImageView btnMore;
    private PopupMenu mPopupMenu;
    private TextView mToolbarTitle;

    private CoordinatorLayout main;
    protected AgentWeb mAgentWeb;
    protected BridgeScrollWebView mBridgeScrollWebView;
    protected WebViewJsBridge mWebViewJsBridge;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Only the presence of the extra is checked, so an extra stored as null is passed on as
        // null.
        this.webUrl=getIntent().hasExtra(WEB_URL) ? getIntent().getStringExtra(WEB_URL) : HOME_URL;
        // Must follow setContentView, because initView and its helpers look up views by id.
        initView();
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors act on every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Order matters: main and the toolbar title view must be found before initAgentWebView uses
     * main as the web view's parent and the title callback writes to mToolbarTitle.
     */
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        this.main = findViewById(R.id.main);
        initToolbar();
        initAgentWebView();
    }

    protected void initToolbar(){
        toolbar= findViewById(R.id.toolbar);
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        mToolbarTitle = findViewById(R.id.toolbar_title);
//        设定toolbar 状态栏透明后，toolbar可以下拉，
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        // This flag works with the ScrollingViewBehavior set on the web view's layout params, so
        // scrolling the page moves the app bar.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
    }

    protected void initAgentWebView(){
        // The web view is created by hand so the same instance can go both to the bridge and to
        // AgentWeb through setWebView.
        mBridgeScrollWebView = new BridgeScrollWebView(this);
        CoordinatorLayout.LayoutParams params =new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,CoordinatorLayout.LayoutParams.MATCH_PARENT);
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());  //AppbarLayout滚动时事件捕捉
        mWebViewJsBridge =new WebViewJsBridge(this,mBridgeScrollWebView);
        // Handlers are registered before go(webUrl), so they already exist when the first page's
        // scripts run.
        mWebViewJsBridge.registerJsHandler();
        // The web view is inserted at child index 1 of main, with params that make it fill the
        // parent and follow the app bar's scrolling.
        this.mAgentWeb = AgentWeb.with(this) //传入Activity or Fragment
                .setAgentWebParent(this.main, 1, params) //传入AgentWeb 的父控件,这是必须的
                .useDefaultIndicator()
                .setMainFrameErrorView(R.layout.error_page,-1)  //参数1是错误显示的布局，参数2点击同重新刷新的控件ID
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格检查的安全策略
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT )  //设置那些链接会跳到另一个Activity,比如微信的
                .setWebView(mBridgeScrollWebView)  //使用自定义的jsbridge的webview
                .setWebViewClient(getWebViewClient())
                .setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view,newProgress);
                        Log.d("console", "onProgressChanged"+newProgress);

                    }
                    //覆盖console.log输出
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        Log.d("console", "[" + consoleMessage.messageLevel() + "] "
                                + consoleMessage.message()
                                + "(" + consoleMessage.sourceId() + ":"
                                + consoleMessage.lineNumber() + ")" );
                        return super.onConsoleMessage(consoleMessage);
                    }
                    // 获取WebView的标题
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Each title the page reports replaces the toolbar text, so navigation
                        // inside the web view updates the header.
                        mToolbarTitle.setText(title);
                    }
                })

                .interceptUnkownUrl() //拦截找不到相关页面的URL,AgentWeb 拦截找不到相关页面的Url ，防止因为找不到页面出现 net::ERR_UNKNOWN_URL_SCHEME 这类webError
                .createAgentWeb()  //创建AgentWeb
                .ready()
                .go(webUrl);
        // Settings and user agent are applied to the WebView that AgentWeb created the container
        // around, after go() has been called.
        webSettings(mAgentWeb.getWebCreator().getWebView().getSettings());
        setUserAgent(mAgentWeb.getWebCreator().getWebView());
        mAgentWeb.getWebCreator().getWebView().setOnLongClickListener(new View.OnLongClickListener() {  //长按图片弹出底部菜单，返回true 不响应默认行为
            @Override
            public boolean onLongClick(View v) {
                // The listener is attached only to the web view, so v is that WebView.
                WebView webView = (WebView) v;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                //判断是否为null
                if (null == hitTestResult) {
                    // Returning false leaves the long press to the WebView's default handling.
                    return false;
                }

                //判断类型是否为图片
                if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                    return false;
                }

                // For IMAGE_TYPE hits, getExtra holds the image's URL, which the bottom sheet
                // receives.
                String imgUri = hitTestResult.getExtra();
                new MainActivityWebViewLongClickBottomSheet().showBottomSheetList(WebActivity.this,imgUri);
                // Returning true consumes the long press, so the default long-press behaviour does
                // not also run.
                return true;
            }
        });
    }

    /**
     * A wide viewport plus overview mode fits pages to the screen width, and pinch zoom stays on
     * while the on-screen zoom buttons are hidden.
     */
    protected void webSettings(WebSettings webSettings){
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true); //设置此属性，保证自适应屏幕
        webSettings.setSupportZoom(true); //设置此属性，可以支持缩放
        webSettings.setBuiltInZoomControls(true); //设置支持缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放工具，缩放按键
    }

    protected void setUserAgent(WebView webView){
        String userAgent = webView.getSettings().getUserAgentString();
        // The token is appended directly, with no space, so version name 1.2.0 with code 12 adds
        // "PELTERIX/1.2.0_12" to the end of the existing string.
        webView.getSettings().setUserAgentString(userAgent+"PELTERIX"+'/'+ CommonUtils.getAppVersionName() +'_'+ CommonUtils.getAppVersionCode());
    }

    /**
     * Each call builds a new wrapper and client; subclasses can override this to supply another
     * client.
     */
    protected WebViewClient getWebViewClient() {
        return new WebActivityWebViewClient(mBridgeScrollWebView,mWebViewJsBridge).getWebViewClient();
    }

    @Override
    public void onClick(View v) {
        // Views other than the back and more buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                showPopup(v);
                break;
        }
    }

    private void showPopup(View view) {
        // The menu is built once, on the first tap, anchored to the view of that tap, and reused
        // afterwards.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(this, view);
            mPopupMenu.inflate(R.menu.web_activity_toolbar_menu);

            // 通过反射强制显示菜单图标
            try {
                // Reflection reads PopupMenu's private mPopup helper to force icons on; if the
                // field is missing or inaccessible, the stack trace is printed and the menu still
                // shows, without icons.
                Field field = mPopupMenu.getClass().getDeclaredField("mPopup");
                field.setAccessible(true);
                MenuPopupHelper helper =
                        (MenuPopupHelper) field.get(mPopupMenu);
                helper.setForceShowIcon(true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

            mPopupMenu.setOnMenuItemClickListener(mOnMenuItemClickListener);
        }
        mPopupMenu.show();
    }

    /**
     * Each action checks mAgentWeb for null first. The four known ids return true as handled, and
     * any other id returns false.
     */
    private PopupMenu.OnMenuItemClickListener mOnMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_refresh:
                    //重新刷新当前页
                    if (mAgentWeb!=null){
                        mAgentWeb.getUrlLoader().reload();
                    }
                    break;
                case R.id.menu_share:
                    if (mAgentWeb!=null){
                        showShareBottomSheet();
                    }
                    break;
                case R.id.menu_copy:
                    if (mAgentWeb!=null){
                        // This uses the URL currently loaded in the web view, which can differ
                        // from webUrl after in-page navigation.
                        CommonUtils.copyLink(getBaseContext(),mAgentWeb.getWebCreator().getWebView().getUrl());
                        ToastUtils.toast("当前链接已复制");
                    }
                    break;
                case R.id.menu_default_browser:
                    if (mAgentWeb!=null){
                        CommonUtils.openBrowser(WebActivity.this,mAgentWeb.getWebCreator().getWebView().getUrl());
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    private void showShareBottomSheet() {
        new ShareBottomSheet(this,mBridgeScrollWebView).show();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web history first, and closes the activity only when there is no
        // page left to go back to.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause, and resumed before the
        // activity's own resume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the web view through AgentWeb's lifecycle before the activity is destroyed.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
