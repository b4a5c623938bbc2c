/*
 * Robolectric tests of the update check that the page starts through the checkUpdate bridge call.
 * A JDK HttpServer on a free local port acts as the update server, logging each query and replying
 * with the current status and updateJson, or the text APK for .apk paths. Tests set Wi-Fi, status
 * and JSON, call checkUpdate, then poll for the dialog, install intent or toast.
 */
package cn.pelterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** checkUpdate from the page, against an update server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private HttpServer server;
    /**
     * Query string of each request in arrival order; the server's thread adds to it while the test
     * reads it.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * Status of every reply; a test changes it before calling checkUpdate.
     */
    private int status = 200;
    private String updateJson;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = (exchange.getRequestURI().getPath().endsWith(".apk") ? "APK" : updateJson).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // UPDATE_URL is static, so each test points it at its own server before the app reads it.
        Constants.UPDATE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Without a connected Wi-Fi network the check ends before any request, as
        // offWifiFailsWith2001AndItsToast shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void checkUpdate(String json) throws Exception {
        updateJson = json;
        Pages.call(Pages.main(), "checkUpdate", null);
        // Asserted with no wait, so the checking toast is already shown when the call returns.
        assertTrue(ShadowToast.showedToast("APP 检查更新"));
    }

    @Test
    public void newerVersionIsPromptedDownloadedAndInstalled() throws Exception {
        onWifi();
        checkUpdate("{\"versionCode\":2,\"versionName\":\"1.1\",\"content\":\"fixes\",\"downloadUrl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/app-1.1.apk\"}");
        Pages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The app sends its versionCode 1 and package name as appKey; the served versionCode 2 is
        // higher, so the prompt appears.
        assertEquals("versionCode=1&appKey=cn.pelterix", queries.get(0));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("fixes", shadowOf(prompt).getMessage().toString());
        assertTrue(shadowOf(prompt).getTitle().toString().contains("1.1"));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming downloads app-1.1.apk from the local server before the install intent starts;
        // peek polls without taking the intent, which the next line takes.
        Pages.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("app-1.1.apk"));
    }

    @Test
    public void sameVersionFailsWith2004AndNoToast() throws Exception {
        onWifi();
        checkUpdate("{\"versionCode\":1,\"versionName\":\"1.0\",\"downloadUrl\":\"x\"}");
        Pages.await(() -> !queries.isEmpty());
        // The quiet end gives nothing to wait on, so the test waits for the request, sleeps 300 ms
        // for the reply, then runs pending main-thread work; the one toast counted is the checking
        // toast.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offWifiFailsWith2001AndItsToast() throws Exception {
        // No query reaches the server, as onWifi is not called and the check stops at the network
        // test.
        checkUpdate("{}");
        assertTrue(ShadowToast.showedToast("非WIFI状态，请尝试在WIFI状态下进行更新!"));
        assertTrue(queries.isEmpty());
    }

    @Test
    public void serverErrorGetsTheManualUpdateToast() throws Exception {
        onWifi();
        // The 500 reply still carries the {} body yet leads to the manual-update toast; the Wi-Fi
        // toast stays away since the network is Wi-Fi.
        status = 500;
        checkUpdate("{}");
        Pages.await(() -> ShadowToast.showedToast("更新失败，请尝试手动更新!"));
        assertFalse(ShadowToast.showedToast("非WIFI状态，请尝试在WIFI状态下进行更新!"));
    }
}
