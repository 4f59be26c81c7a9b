package com.zalsalor.androidclient;

import android.content.Intent;

public class HomeActivity
    extends com.zalsalor.androidclient.ApplicationActivity
    implements android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener
{
    private android.widget.ArrayAdapter<String> urlAutoCompleteAdapter;
    private android.widget.AutoCompleteTextView urlTextBox;

    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(com.zalsalor.androidclient.R.layout.home_layout);

        final android.widget.Button goButton = findViewById(com.zalsalor.androidclient.R.id.go_button);
        goButton.setEnabled(false);

        urlTextBox = findViewById(com.zalsalor.androidclient.R.id.url_text_box);

        urlAutoCompleteAdapter = com.zalsalor.androidclient.AndroidExtensions.getSavedInstanceURLsArrayAdapter(this);
        urlTextBox.setAdapter(urlAutoCompleteAdapter);

        urlTextBox.setOnClickListener(this);
        urlTextBox.setOnEditorActionListener(this);
        urlTextBox.addTextChangedListener(new android.text.TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void afterTextChanged(android.text.Editable text)
            {
                goButton.setEnabled(text.length() > 0);
            }
        });
        urlTextBox.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener()
        {
            public void onFocusChange(android.view.View view, boolean hasFocus)
            {
                if (hasFocus)
                    urlTextBox.showDropDown();
            }
        });

        for (android.widget.Button button : com.zalsalor.androidclient.AndroidExtensions.getButtons(this))
            button.setOnClickListener(this);
    }

    protected void onResume()
    {
        super.onResume();

        // An empty saved URL falls back to the built-in default address.
        String urlOrDefault = com.zalsalor.androidclient.AndroidExtensions.getPreferenceAsString(this, "Url");
        if (com.zalsalor.Extensions.isNullOrEmpty(urlOrDefault))
            urlOrDefault = "https://support.example";

        urlTextBox.clearFocus();
        urlTextBox.setText(urlOrDefault);
    }

    public boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent event)
    {
        // A hardware Enter reaches here on its key down and again on its key up; it goes once.
        if (event == null || event.getAction() == android.view.KeyEvent.ACTION_DOWN)
            go();

        return true;
    }

    public void onClick(android.view.View view)
    {
        if (view.getId() == com.zalsalor.androidclient.R.id.go_button)
            go();
        else if (view.getId() == com.zalsalor.androidclient.R.id.connections_button)
        {
            Intent intent = new Intent(this, ConnectionsActivity.class);
            startActivityBySliding(intent, true);
        }
        else if (view.getId() == com.zalsalor.androidclient.R.id.url_text_box)
            urlTextBox.showDropDown();
        else if (view.getId() == com.zalsalor.androidclient.R.id.sign_up_button)
            new android.support.customtabs.CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(com.zalsalor.androidclient.R.color.primary))
                .build()
                .launchUrl(this, android.net.Uri.parse("https://www.vendor.example/trial"));
    }

    /**
     * Moves the URL to the front of the recent list, keeping at most three entries, then saves the
     * URL and opens the web view.
     */
    private void go()
    {
        String url = urlTextBox.getText().toString().trim();

        if (!com.zalsalor.Extensions.isNullOrEmpty(url))
        {
            // Removes any earlier copy first, so the URL is not listed twice.
            com.zalsalor.androidclient.AndroidExtensions.removeFromPreferenceList(this, "SavedInstanceURLs", url);

            java.util.List<String> instanceURLs = new java.util.ArrayList<>(com.zalsalor.androidclient.AndroidExtensions.getPreferenceAsStringList(this, "SavedInstanceURLs"));

            // With three or more entries, the oldest one is dropped before the insert. Example:
            // [a,b,c] plus d gives [d,a,b].
            if (instanceURLs.size() >= 3)
                com.zalsalor.androidclient.AndroidExtensions.removeFromPreferenceList(this, "SavedInstanceURLs", instanceURLs.size() - 1);

            com.zalsalor.androidclient.AndroidExtensions.addToPreferenceList(this, "SavedInstanceURLs", 0, url);

            urlAutoCompleteAdapter.clear();
            urlAutoCompleteAdapter.addAll(com.zalsalor.androidclient.AndroidExtensions.getPreferenceAsStringList(this, "SavedInstanceURLs"));
        }

        // Runs even when the URL is empty, in which case the saved URL is cleared.
        com.zalsalor.androidclient.AndroidExtensions.setPreference(this, "Url", url);
        // Saves the URL with a "Guest" path segment appended; the scheme is fixed first.
        com.zalsalor.androidclient.AndroidExtensions.setPreference(this, "UrlExact", android.net.Uri.withAppendedPath(com.zalsalor.androidclient.AndroidExtensions.parseCorrectlySchemedUri(url), "Guest").toString());

        Intent intent = new Intent(this, com.zalsalor.androidclient.WebActivity.class);
        startActivityBySliding(intent, true);
    }
}
