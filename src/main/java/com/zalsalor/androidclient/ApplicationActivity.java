package com.zalsalor.androidclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zalsalor.ProcessType;
import com.zalsalor.SessionType;

/**
 * The base of the app's screens: the action bar from the title, subtitle and parent a screen
 * gives, sliding navigation, and the client of the intent's client-launch URI.
 */
public abstract class ApplicationActivity
    extends AppCompatActivity
{
    // Screens name this focus mode unqualified, as the views they hold do.
    protected static final int FOCUS_BLOCK_DESCENDANTS = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS;

    private AndroidClient client;
    private boolean isActive;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The client is looked up once: a closed client must not be reconnected by a later
        // getClient call, such as the one in MainActivity.onDestroy. A screen that needs no
        // session makes none: a parent gets the URI of a session screen that was just left.
        Uri uri = getIntent().getData();
        if (uri != null && isSessionRequired())
            client = ConnectionManager.getInstance().ensureConnectedTo(this, uri);

        if (isSessionRequired() && client == null)
            finish();
    }

    protected void onResume()
    {
        super.onResume();

        isActive = true;
        updateActionBar();
    }

    protected void onPause()
    {
        super.onPause();

        isActive = false;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            navigateToParentIfAvailable();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    protected String getActionBarTitle()
    {
        return null;
    }

    protected String getSubtitle()
    {
        return null;
    }

    protected Class<?> getParentActivityClass()
    {
        return null;
    }

    protected void onNavigatingToParent()
    {
    }

    public boolean isSessionRequired()
    {
        return false;
    }

    protected void updateActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        // Without a title of its own the screen keeps the one from the manifest.
        String title = getActionBarTitle();
        if (title != null)
            actionBar.setTitle(title);

        actionBar.setSubtitle(getSubtitle());
        actionBar.setDisplayHomeAsUpEnabled(getParentActivityClass() != null);
    }

    public boolean startActivityBySliding(Intent intent, boolean forward)
    {
        startActivity(intent);

        if (forward)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        return true;
    }

    /**
     * The parent gets this screen's client-launch URI, so a session screen above it stays with
     * the same client.
     */
    protected void navigateToParentIfAvailable()
    {
        Class<?> parentActivityClass = getParentActivityClass();
        if (parentActivityClass == null)
            return;

        onNavigatingToParent();

        Intent intent = new Intent(this, parentActivityClass);
        intent.setData(getIntent().getData());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityBySliding(intent, false);
        finish();
    }

    public boolean isActive()
    {
        return isActive;
    }

    public AndroidClient getClient()
    {
        return client;
    }

    /**
     * True for a client other than this device's unattended-access guest, which outlives its
     * screens.
     */
    protected boolean hasNonAccessGuestClient()
    {
        return client != null && !(client.getSessionType() == SessionType.Access && client.getProcessType() == ProcessType.Guest);
    }
}
