/*
 * Tests the consultation list and a single conversation. ask() posts consultations straight
 * through CommitQueryTask, then openList goes from the notices screen's 关注 button to the list and
 * waits until an expected text appears. The list pages ten at a time, newest first. Tapping a row
 * opens ChatActivity, whose messages must not be added twice by a pull for older ones, and whose
 * rows place the avatar on the sender's side.
 */
package com.zalviren.unco.controllers.message;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.etries.ChatMessage;
import com.zalviren.unco.modle.task.CommitQueryTask;
import com.zalviren.unco.view.adapter.ChatMessagesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** My consultations: the list from the server with paging, and one conversation's messages. */
@RunWith(RobolectricTestRunner.class)
public class AttentionMessageFragmentTest {

    static {
        Screen.api();
    }

    static void ask(String content, String... images) throws Exception {
        // Posts with the fixed values "男" and "40" and the given image paths, which may be none.
        new CommitQueryTask("男", "40", content, Arrays.asList(images)).execute(null);
    }

    /** The notices screen's 关注 button; the list once it shows the text (a loading view stands in its place before). */
    static RecyclerView openList(String shown) {
        // Hosts MessageFragment in ProxyActivity, the way the app opens its notices screen.
        Intent i = ProxyActivity.getIntent(RuntimeEnvironment.getApplication(), MessageFragment.class, null, null);
        ProxyActivity messages = Robolectric.buildActivity(ProxyActivity.class, i).setup().get();
        Screen.waitFor("the notices", () -> messages.findViewById(R.id.message_attention_textView) != null);
        messages.findViewById(R.id.message_attention_textView).performClick();
        // The button's intent is captured and built by hand below, after its title is checked.
        Intent toList = Screen.next();
        assertEquals("咨询消息", toList.getStringExtra("intent_String_title"));
        ProxyActivity list = Robolectric.buildActivity(ProxyActivity.class, toList).setup().get();
        Screen.waitFor(shown, () -> Screen.texts(list.getWindow().getDecorView()).contains(shown));
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    @Test
    public void conversationOpensItsMessagesAndPullAddsNoneTwice() throws Exception {
        Screen.login("13901300005", "Normal", "男");
        // QueryFragmentTest.jpeg writes a 20×20 JPEG into the app's external files directory, and
        // its path is attached as the consultation's photo.
        ask("小便时有刺痛感", QueryFragmentTest.jpeg(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "p.jpg"), 20, 20).getPath());
        RecyclerView rv = openList("小便时有刺痛感");
        // The only consultation is the first child row.
        rv.getChildAt(0).performClick();
        Intent toChat = Screen.next();
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        Screen.waitFor("the messages", () -> Screen.texts(chat.getWindow().getDecorView()).contains("小便时有刺痛感"));
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.chat_recyclerView);
        // One text message and one image message.
        assertEquals(2, messages.getAdapter().getItemCount());
        // the photo comes after the text
        assertNotNull(messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_chatmessage_image_image_textView));
        // a pull asks for what is older than the first shown: there is none, so nothing is added again
        PtrFrameLayout ptr = (PtrFrameLayout) chat.findViewById(R.id.chat_ptrClassicFrameLayout);
        // the looper's clock stands still within one idle, so the header's scrolling is made instant
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Starts the pull as if the user had dragged the header down.
        ptr.autoRefresh();
        long until = System.currentTimeMillis() + 2000;
        // The condition depends only on wall-clock time, so the wait lasts about two seconds,
        // giving the request for older messages time to answer.
        Screen.waitFor("the pull", () -> System.currentTimeMillis() > until);
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    @Test
    public void listPagesTenAtATimeNewestFirst() throws Exception {
        Screen.login("13901300006", "Normal", "女");
        // Eleven consultations, one more than a page of ten, so a second page is needed.
        for (int i = 1; i <= 11; i++) {
            ask("问题" + i);
        }
        RecyclerView rv = openList("问题11");
        // The newest consultation comes first.
        assertTrue(Screen.texts(rv).startsWith("问题11\n"));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // The second page adds the eleventh.
        Screen.waitFor("the second page", () -> rv.getAdapter().getItemCount() >= 11);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // The newline keeps "问题1" from matching the start of "问题10" or "问题11".
        Screen.waitFor("the end", () -> Screen.texts(rv).contains("问题1\n"));
    }

    @Test
    public void othersTextShowsOnTheLeftAndOwnOnTheRight() throws Exception {
        Screen.login("13901300031", "Normal", "男");
        ask("夜里要起来三次");
        openList("夜里要起来三次").getChildAt(0).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Screen.next()).setup().get();
        Screen.waitFor("the message", () -> Screen.texts(chat.getWindow().getDecorView()).contains("夜里要起来三次"));
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.chat_recyclerView);
        // Builds a reply from another sender locally, without the server, to check the left-hand
        // layout.
        ChatMessage reply = new ChatMessage();
        reply.sender = new ChatMessage.Sender();
        reply.sender.id = "doctor";
        reply.content = new ChatMessage.Content();
        reply.content.type = ChatMessage.Content.TYPE_TEXT;
        reply.content.content = "睡前少喝水";
        ((ChatMessagesAdapter) messages.getAdapter()).notifyDataChanged(Arrays.asList(reply), false);
        // After the call, the reply is at position 0 and the user's own message at position 1.
        ViewGroup theirs = (ViewGroup) Screen.row(messages, 0).itemView;
        ViewGroup mine = (ViewGroup) Screen.row(messages, 1).itemView;
        // the avatar stands at the sender's side
        assertEquals(R.id.item_chatmessage_text_icon_imageView, theirs.getChildAt(0).getId());
        // In the user's own row the avatar is the last child, on the right.
        assertEquals(R.id.item_chatmessage_text_icon_imageView, mine.getChildAt(mine.getChildCount() - 1).getId());
    }
}
