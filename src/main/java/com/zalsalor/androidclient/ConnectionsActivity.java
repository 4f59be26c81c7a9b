package com.zalsalor.androidclient;

import java.lang.ref.WeakReference;

public class ConnectionsActivity extends com.zalsalor.androidclient.ApplicationActivity
{
    /**
     * Set in onResume and cleared in onPause, so it points at the activity only while it is in the
     * foreground; the weak reference keeps static listeners from holding a destroyed activity.
     */
    private static WeakReference<com.zalsalor.androidclient.ConnectionsActivity> _activeConnectionsActivityReference;
    private android.view.View _baseView;
    private android.support.v7.widget.RecyclerView _connectionsView;
    private android.widget.TextView _emptyStateDescriptionView;
    private android.widget.ImageView _emptyStateImageView;
    private android.widget.TextView _emptyStateTitleView;

    /**
     * Caches the row's child views once per inflated row so binding does not look them up again.
     */
    private static class ConnectionViewHolder
        extends android.support.v7.widget.RecyclerView.ViewHolder
    {
        public android.widget.TextView additionalInfoView;
        public android.view.View actionsButton;
        public android.widget.TextView serverUrlView;
        public android.widget.TextView sessionNameView;

        public ConnectionViewHolder(android.view.View itemView)
        {
            super(itemView);

            sessionNameView = itemView.findViewById(com.zalsalor.androidclient.R.id.session_name_view);
            serverUrlView = itemView.findViewById(com.zalsalor.androidclient.R.id.server_url_view);
            additionalInfoView = itemView.findViewById(com.zalsalor.androidclient.R.id.additional_info_view);
            actionsButton = itemView.findViewById(com.zalsalor.androidclient.R.id.actions_button);
        }
    }

    /**
     * Fetches Script.ashx from the entered base URL, extracts host, port and key, opens an Access
     * connection with a fresh session ID, and reports the result on whatever ConnectionsActivity
     * is in the foreground.
     */
    private static class TryConnectAsAccessGuestTask
        extends android.os.AsyncTask<Void, Void, Exception>
    {
        private android.content.Context _applicationContext;
        private String _baseUrlString;

        public TryConnectAsAccessGuestTask(android.content.Context context, String baseUrlString)
        {
            // Holds only the application context, so a running task never keeps the launching
            // activity alive.
            _applicationContext = context.getApplicationContext();
            _baseUrlString = baseUrlString;
        }

        /**
         * Returns the failure instead of throwing, so onPostExecute decides how to show it; null
         * means success.
         */
        protected final Exception doInBackground(Void... params)
        {
            String scriptAshxResponseText;
            try
            {
                scriptAshxResponseText = com.zalsalor.Extensions.readEntireStream(com.zalsalor.Extensions.openStreamWithHttpRedirects(new java.net.URL(com.zalsalor.androidclient.AndroidExtensions.parseCorrectlySchemedUri(_baseUrlString + "/Script.ashx").toString())), com.zalsalor.Constants.CharsetUTF8);
            }
            catch (java.io.IOException ioe)
            {
                return ioe;
            }

            // matches the "clp" object (host, port, key) in the script response
            java.util.regex.Matcher clientLaunchParametersMatcher = java.util.regex.Pattern.compile(
                com.zalsalor.Extensions.joinNonNullOrEmpty(
                "\\s*",
                "\"clp\"",
                ":", "\\{",
                "\"h\"", ":", "\"([^\"]*)\"", ",",
                "\"p\"", ":", "(\\d+)", ",",
                "\"k\"", ":", "\"([^\"]*)\"", "\\}")).matcher(scriptAshxResponseText);

            // Requires a match with three groups: quoted host, numeric port and quoted key, in
            // that order.
            if (!clientLaunchParametersMatcher.find()
                || clientLaunchParametersMatcher.groupCount() < 3)
                return new IllegalStateException(String.format("Couldn't find client launch parameters:%n%s%n%s", clientLaunchParametersMatcher, scriptAshxResponseText));

            com.zalsalor.ClientLaunchParameters clientLaunchParameters = new com.zalsalor.ClientLaunchParameters();
            clientLaunchParameters.host = clientLaunchParametersMatcher.group(1);
            // Group 2 matches digits only, but a value too large for an int still makes parseInt
            // throw.
            clientLaunchParameters.port = Integer.parseInt(clientLaunchParametersMatcher.group(2));
            clientLaunchParameters.encryptionKey = com.zalsalor.ByteArraySegment.tryCreateInstance(com.zalsalor.Base64.decode(clientLaunchParametersMatcher.group(3)));
            // Each call makes a new session ID, so adding the same URL twice gives two distinct
            // connection URIs.
            clientLaunchParameters.sessionID = java.util.UUID.randomUUID();
            clientLaunchParameters.sessionType = com.zalsalor.SessionType.Access;
            clientLaunchParameters.processType = com.zalsalor.ProcessType.Guest;
            android.net.Uri uri = android.net.Uri.parse(clientLaunchParameters.toUrlString("relay"));

            com.zalsalor.androidclient.ConnectionManager.getInstance().ensureConnectedTo(_applicationContext, uri);

            // The preference key contains the full connection URI, so onBindViewHolder can show
            // the URL the user typed instead of the bare relay host.
            com.zalsalor.androidclient.AndroidExtensions.setPreference(_applicationContext, ("AccessClientUserFriendlyUrlPreferenceKeyPrefix" + uri.toString()), _baseUrlString);

            return null;
        }

        protected void onPostExecute(final Exception exception)
        {
            // The activity that started the task may be gone; the result is only shown if a
            // ConnectionsActivity is in the foreground now.
            com.zalsalor.androidclient.ConnectionsActivity activeActivity = com.zalsalor.androidclient.ConnectionsActivity.getActiveConnectionsActivityIfExists();
            // When no ConnectionsActivity is in the foreground, the result, including any error,
            // is dropped without a trace.
            if (activeActivity == null)
                return;

            // Success gets a short snackbar; failure gets a long one, so there is time to tap the
            // details action.
            android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(activeActivity.getBaseView(), _applicationContext.getString((exception == null ? com.zalsalor.androidclient.R.string.set_up_access_success_format : com.zalsalor.androidclient.R.string.set_up_access_error_format), _baseUrlString), (exception == null ? android.support.design.widget.Snackbar.LENGTH_SHORT : android.support.design.widget.Snackbar.LENGTH_LONG));

            if (exception != null)
            {
                com.zalsalor.Constants.ExceptionTraceSource.traceException(exception);
                snackbar.setAction(com.zalsalor.androidclient.R.string.set_up_access_error_button_more_info,
                    new android.view.View.OnClickListener()
                    {
                        public void onClick(android.view.View view)
                        {
                            new android.support.v7.app.AlertDialog.Builder(view.getContext())
                                .setTitle(com.zalsalor.androidclient.R.string.set_up_access_error_dialog_title)
                                .setMessage(exception.toString())
                                .setPositiveButton(com.zalsalor.androidclient.R.string.set_up_access_error_dialog_button_ok,
                                    new android.content.DialogInterface.OnClickListener()
                                    {
                                        public void onClick(android.content.DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                .show();
                        }
                    });
            }

            snackbar.show();
        }
    }

    /**
     * Registers one listener per process when the class loads; it forwards changes to whichever
     * instance is in the foreground.
     */
    static
    {
        com.zalsalor.androidclient.ConnectionManager.getInstance().setListener(new com.zalsalor.androidclient.ConnectionManager.Listener()
        {
            public void onConnectionAdded(final int index)
            {
                final com.zalsalor.androidclient.ConnectionsActivity activeActivity = com.zalsalor.androidclient.ConnectionsActivity.getActiveConnectionsActivityIfExists();
                if (activeActivity == null)
                    return;

                // Manager callbacks may arrive off the UI thread, so view and adapter work is
                // posted to the UI thread.
                com.zalsalor.androidclient.AndroidExtensions.runOnUiThreadAsync(activeActivity, new Runnable()
                {
                    public void run()
                    {
                        // The visibility switch runs before the insert notification, so the list
                        // is shown when the first row arrives.
                        activeActivity.ensureCorrectViewShown();

                        activeActivity.getConnectionsViewAdapter().notifyItemInserted(index);
                    }
                });
            }

            public void onConnectionRemoved(final int previousIndex)
            {
                final com.zalsalor.androidclient.ConnectionsActivity activeActivity = com.zalsalor.androidclient.ConnectionsActivity.getActiveConnectionsActivityIfExists();
                if (activeActivity == null)
                    return;

                com.zalsalor.androidclient.AndroidExtensions.runOnUiThreadAsync(activeActivity, new Runnable()
                {
                    public void run()
                    {
                        // The removal is notified first; the empty state is then shown if that was
                        // the last row.
                        activeActivity.getConnectionsViewAdapter().notifyItemRemoved(previousIndex);

                        activeActivity.ensureCorrectViewShown();
                    }
                });
            }
        });
    }

    public static com.zalsalor.androidclient.ConnectionsActivity getActiveConnectionsActivityIfExists()
    {
        // Reads the static field once into a local, so onPause cannot clear it between the null
        // check and get().
        WeakReference<com.zalsalor.androidclient.ConnectionsActivity> activeConnectionsActivityReference = _activeConnectionsActivityReference;
        return (activeConnectionsActivityReference == null ? null : activeConnectionsActivityReference.get());
    }

    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(com.zalsalor.androidclient.R.layout.connections_layout);

        _baseView = findViewById(com.zalsalor.androidclient.R.id.base_view);

        _connectionsView = findViewById(com.zalsalor.androidclient.R.id.connections_view);
        _connectionsView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this));

        android.support.v7.widget.DividerItemDecoration connectionsViewDividerItemDecoration = new android.support.v7.widget.DividerItemDecoration(this, android.support.v7.widget.DividerItemDecoration.VERTICAL);
        connectionsViewDividerItemDecoration.setDrawable(new android.graphics.drawable.ColorDrawable(getResources().getColor(com.zalsalor.androidclient.R.color.listViewDividerColor)));
        _connectionsView.addItemDecoration(connectionsViewDividerItemDecoration);

        _emptyStateImageView = findViewById(com.zalsalor.androidclient.R.id.empty_state_image_view);
        _emptyStateTitleView = findViewById(com.zalsalor.androidclient.R.id.empty_state_title_view);

        _emptyStateDescriptionView = findViewById(com.zalsalor.androidclient.R.id.empty_state_description_view);
        final android.text.style.StyleSpan boldStyleSpan = new android.text.style.StyleSpan(android.graphics.Typeface.BOLD);
        // Makes the quoted "+" in the empty-state description bold.
        _emptyStateDescriptionView.setText(com.zalsalor.androidclient.AndroidExtensions.createStringWithFormattedSubstring(getString(com.zalsalor.androidclient.R.string.connections_layout_empty_state_description), "\"+\"", boldStyleSpan));

        findViewById(com.zalsalor.androidclient.R.id.create_access_session_button).setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(android.view.View view)
            {
                final android.view.View setUpAccessDialogView = getLayoutInflater().inflate(com.zalsalor.androidclient.R.layout.set_up_access_dialog_layout, null);
                final android.widget.AutoCompleteTextView hostUrlTextBox = setUpAccessDialogView.findViewById(com.zalsalor.androidclient.R.id.host_url_text_box);

                // 16 is in density-independent pixels because the second argument is true.
                android.text.style.AbsoluteSizeSpan normalAbsoluteSizeSpan = new android.text.style.AbsoluteSizeSpan(16, true);

                final String addText = getString(com.zalsalor.androidclient.R.string.set_up_access_dialog_button_add);
                final String cancelText = getString(com.zalsalor.androidclient.R.string.set_up_access_dialog_button_cancel);
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(ConnectionsActivity.this, com.zalsalor.androidclient.R.style.AddUnattendedAccessAlertDialogTheme)
                    .setView(setUpAccessDialogView)
                    .setPositiveButton(com.zalsalor.androidclient.AndroidExtensions.createStringWithFormattedSubstring(addText, addText, boldStyleSpan, normalAbsoluteSizeSpan),
                        new android.content.DialogInterface.OnClickListener()
                        {
                            public void onClick(android.content.DialogInterface dialog, int which)
                            {
                                // Trims the entered URL; the task appends "/Script.ashx" to it as
                                // it stands.
                                new TryConnectAsAccessGuestTask(ConnectionsActivity.this, hostUrlTextBox.getText().toString().trim())
                                    .execute();
                            }
                        })
                    .setNegativeButton(com.zalsalor.androidclient.AndroidExtensions.createStringWithFormattedSubstring(cancelText, cancelText, boldStyleSpan, normalAbsoluteSizeSpan),
                        new android.content.DialogInterface.OnClickListener()
                        {
                            public void onClick(android.content.DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        })
                    .create();

                hostUrlTextBox.setAdapter(com.zalsalor.androidclient.AndroidExtensions.getSavedInstanceURLsArrayAdapter(ConnectionsActivity.this));

                hostUrlTextBox.setOnClickListener(new android.view.View.OnClickListener()
                {
                    public void onClick(android.view.View view)
                    {
                        hostUrlTextBox.showDropDown();
                    }
                });
                hostUrlTextBox.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
                {
                    public boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent event)
                    {
                        // Pressing the keyboard action does the same as tapping Add.
                        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

                        // Returns false, so the editor's default handling of the action still
                        // runs.
                        return false;
                    }
                });

                dialog.show();
            }
        });

        com.zalsalor.androidclient.AndroidScreenCapturer.requestElevationForAccessAgent(this);
    }

    protected void onResume()
    {
        super.onResume();

        // Becomes the target of the static manager listener and of finished setup tasks.
        _activeConnectionsActivityReference = new WeakReference<>(this);

        updateUserInterface();
    }

    private void updateUserInterface()
    {
        ensureCorrectViewShown();

        // Swaps in a new adapter each time so the row list is reloaded from the manager; true
        // removes the old views.
        _connectionsView.swapAdapter(new android.support.v7.widget.RecyclerView.Adapter<com.zalsalor.androidclient.ConnectionsActivity.ConnectionViewHolder>()
        {
            private java.util.List<com.zalsalor.androidclient.AndroidClient> _connectedClientList;

            public com.zalsalor.androidclient.ConnectionsActivity.ConnectionViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType)
            {
                return new com.zalsalor.androidclient.ConnectionsActivity.ConnectionViewHolder(getLayoutInflater().inflate(com.zalsalor.androidclient.R.layout.connection_layout, parent, false));
            }

            public void onBindViewHolder(com.zalsalor.androidclient.ConnectionsActivity.ConnectionViewHolder viewHolder, final int position)
            {
                // Covers the case where binding runs before any getItemCount call has filled the
                // list.
                if (_connectedClientList == null)
                    _connectedClientList = com.zalsalor.androidclient.ConnectionManager.getInstance().copyConnectedClientList();

                final com.zalsalor.androidclient.AndroidClient client = _connectedClientList.get(position);

                viewHolder.sessionNameView.setText(getString(com.zalsalor.androidclient.R.string.connection_layout_session_name_text_view_content_format, client.getSessionTitle()));

                android.content.SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(ConnectionsActivity.this);
                // Uses the URL the user typed when the setup task stored one for this URI;
                // otherwise falls back to the server host.
                viewHolder.serverUrlView.setText(sharedPreferences.getString(("AccessClientUserFriendlyUrlPreferenceKeyPrefix" + client.getUri()), client.getServerUrlHost()));

                viewHolder.additionalInfoView.setText(String.format("%s %s: %s", client.getSessionType(), client.getProcessType(), client.getEndPointStatusString(true)));

                com.zalsalor.androidclient.AndroidExtensions.setIncluded(viewHolder.sessionNameView, !com.zalsalor.Extensions.isNullOrEmpty(client.getSessionTitle()));

                viewHolder.actionsButton.setOnClickListener(new android.view.View.OnClickListener()
                {
                    public void onClick(android.view.View view)
                    {
                        android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(new android.support.v7.view.ContextThemeWrapper(ConnectionsActivity.this, com.zalsalor.androidclient.R.style.PopupMenuTheme), view, android.view.Gravity.END);
                        popupMenu.getMenuInflater().inflate(com.zalsalor.androidclient.R.menu.connection_popup_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener()
                            {
                                public boolean onMenuItemClick(android.view.MenuItem menuItem)
                                {
                                    switch (menuItem.getItemId())
                                    {
                                        case com.zalsalor.androidclient.R.id.open_connection:
                                            openConnection(client.getUri(), com.zalsalor.androidclient.MainActivity.class);

                                            return true;

                                        case com.zalsalor.androidclient.R.id.open_connection_messages:
                                            openConnection(client.getUri(), com.zalsalor.androidclient.MessagesActivity.class);

                                            return true;

                                        case com.zalsalor.androidclient.R.id.disconnect_connection:
                                            client.initiateClose();

                                            return true;
                                    }

                                    return false;
                                }

                                private void openConnection(android.net.Uri uri, Class<? extends com.zalsalor.androidclient.ApplicationActivity> classToOpen)
                                {
                                    android.content.Intent intent = new android.content.Intent(ConnectionsActivity.this, classToOpen);
                                    intent.setData(uri);

                                    startActivityBySliding(intent, true);
                                }
                            });
                        popupMenu.show();
                    }
                });
            }

            public int getItemCount()
            {
                // Reloads the snapshot on every count query, so the positions used in binding
                // match the count just returned.
                _connectedClientList = com.zalsalor.androidclient.ConnectionManager.getInstance().copyConnectedClientList();

                return _connectedClientList.size();
            }
        }, true);
    }

    protected void onPause()
    {
        super.onPause();

        // Cleared so listener callbacks and task results are ignored while the activity is not in
        // the foreground.
        _activeConnectionsActivityReference = null;
    }

    protected Class<?> getParentActivityClass()
    {
        return com.zalsalor.androidclient.HomeActivity.class;
    }

    protected String getActionBarTitle()
    {
        return getString(com.zalsalor.androidclient.R.string.connections_activity_title);
    }

    public android.support.v7.widget.RecyclerView.Adapter<?> getConnectionsViewAdapter()
    {
        return _connectionsView.getAdapter();
    }

    private void ensureCorrectViewShown()
    {
        // Works from a fresh copy of the manager's list, so it stays correct whichever adapter is
        // attached.
        boolean hasConnections = !com.zalsalor.androidclient.ConnectionManager.getInstance().copyConnectedClientList().isEmpty();
        com.zalsalor.androidclient.AndroidExtensions.setIncluded(_connectionsView, hasConnections);

        for (android.view.View currentView : new android.view.View[] { _emptyStateImageView, _emptyStateTitleView, _emptyStateDescriptionView})
            com.zalsalor.androidclient.AndroidExtensions.setIncluded(currentView, !hasConnections);
    }

    public void statusChanged()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                updateUserInterface();
            }
        });
    }

    public android.view.View getBaseView()
    {
        return _baseView;
    }
}
