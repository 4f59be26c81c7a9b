/*
 * Shows a session's chat in a list that is rebuilt from the client's chat copy whenever the client
 * reports a change. The screen registers itself with the client once the list is ready and
 * unregisters when destroyed. Sending only queues the text through the client, which records it,
 * and the refreshed list then shows it.
 */
package com.zalsalor.androidclient;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalor.Messages;

/**
 * The chat of a session: what was received, with its sender, and what was sent from here.
 */
public class MessagesActivity
    extends ApplicationActivity
{
    private ArrayAdapter<Messages.ClientChatMessage> chatMessagesAdapter;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The base class has already finished the screen when there is no client, so nothing is
        // built.
        if (getClient() == null)
            return;

        setContentView(R.layout.messages_layout);

        chatMessagesAdapter = new ArrayAdapter<Messages.ClientChatMessage>(this, R.layout.message_layout)
        {
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView messageView = (TextView)super.getView(position, convertView, parent);
                Messages.ClientChatMessage message = getItem(position);
                // Received chat is a ChatMessage and gets its sender's name as a prefix; chat sent
                // from here is a plain ClientChatMessage and shows its text alone.
                boolean isIncoming = message instanceof Messages.ChatMessage;

                messageView.setText(isIncoming ? AndroidExtensions.getParticipantNameText(getContext(), ((Messages.ChatMessage)message).senderName) + ": " + message.text : message.text);
                messageView.setBackgroundColor(ContextCompat.getColor(getContext(), isIncoming ? R.color.messageIncomingBackground : R.color.messageOutgoingBackground));
                return messageView;
            }
        };
        ((ListView)findViewById(R.id.list_view)).setAdapter(chatMessagesAdapter);

        final EditText editText = findViewById(R.id.edit_text);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String text = editText.getText().toString();
                // Text that is empty or only spaces is not sent; other text is sent as typed,
                // without trimming.
                if (text.trim().isEmpty())
                    return;

                // The client records the sent message too, so it reaches the list through
                // chatMessagesChanged.
                getClient().enqueueOutgoingMessage(new Messages.ClientChatMessage(text));
                editText.setText("");
            }
        });

        // Registering after the adapter exists keeps a router call from finding it null; the
        // direct refresh then shows chat received before this screen opened.
        getClient().setMessagesActivity(this);
        chatMessagesChanged();
    }

    protected void onDestroy()
    {
        super.onDestroy();

        // Unregistering stops the router from calling into a destroyed screen.
        if (getClient() != null)
            getClient().setMessagesActivity(null);
    }

    /**
     * May be called off the UI thread, by the client's router.
     */
    public void chatMessagesChanged()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The whole list is rebuilt from a fresh copy each time rather than appending the
                // newest message.
                chatMessagesAdapter.clear();
                chatMessagesAdapter.addAll(getClient().copyChatMessages());
            }
        });
    }

    protected String getSubtitle()
    {
        // Shows the server's title once a status message has it, else the one from the URI.
        return getClient().getSessionTitle();
    }

    protected Class<?> getParentActivityClass()
    {
        return MainActivity.class;
    }

    public boolean isSessionRequired()
    {
        return true;
    }
}
