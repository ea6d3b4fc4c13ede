/*
 * Checks the ObjectBox-backed message and recent-chat managers against a fresh store for each
 * test. open builds the store and both managers through the same provider methods the dependency
 * module exposes, so both managers share one store. Each test writes rows through a manager and
 * reads them back, asserting paging order, receipt lookup by message id and the unread-count rules
 * of the recent-chat upsert. close removes the store files so no rows carry into the next test.
 */
package com.alvinor.privato.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.di.DatabaseModule;

import io.objectbox.BoxStore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DataManagersTest {
    /**
     * Every conversation in these tests runs between these two JIDs.
     */
    private static final String ME = "919000000001@im.messenger.example";
    private static final String HIM = "919000000002@im.messenger.example";

    private BoxStore store;
    private MessageManager messages;
    private RecentChatManager recents;

    @Before
    public void open() {
        DatabaseModule module = new DatabaseModule(RuntimeEnvironment.getApplication());
        // The store needs the module's context, and each manager is built on a box taken from this
        // one store.
        store = module.provideBoxStore(module.provideContext());
        messages = module.provideMessageManager(module.provideChatMessageModelBox(store));
        recents = module.provideRecentChatManager(module.provideRecentChatModel(store));
    }

    @After
    public void close() {
        // ObjectBox only deletes the files of a closed store, so close must come first.
        store.close();
        store.deleteAllFiles();
    }

    /**
     * Inserts at once and returns the model; the insert gives it the row id that later assertions
     * compare against.
     */
    private ChatMessageModel message(String id, String from, String to, long time, boolean byMe) {
        ChatMessageModel m = new ChatMessageModel();
        m.setMessageId(id);
        m.setFrom(from);
        m.setTo(to);
        m.setTimestamp(time);
        m.setSentbyMe(byMe);
        m.setMessageBody("text " + id);
        messages.insertMessage(m);
        return m;
    }

    @Test
    public void pagesOfFifteenNewestFirstInOneDirection() {
        // Twenty outgoing messages at timestamps 1001 to 1020, plus one reply from HIM at 5000.
        // The reply is the newest row, yet it is missing from the first page, which shows that
        // paging follows only the ME-to-HIM direction.
        for (int i = 1; i <= 20; i++) message("m" + i, ME, HIM, 1000 + i, true);
        message("back", HIM, ME, 5000, false);

        // The first page holds 15 rows, newest first: m20 down to m6, whose timestamp is 1006.
        List<ChatMessageModel> first = messages.getAllMessages(ME, HIM);
        assertEquals(15, first.size());
        assertEquals("m20", first.get(0).getMessageId());
        assertEquals("m6", first.get(14).getMessageId());

        // With 1006 as the bound, the older page returns the five rows below it, m5 at 1005 down
        // to m1 at 1001, again newest first.
        List<ChatMessageModel> older = messages.getMessagesBefore(ME, HIM, first.get(14).getTimestamp());
        assertEquals(5, older.size());
        assertEquals("m5", older.get(0).getMessageId());
        assertEquals("m1", older.get(4).getMessageId());
    }

    @Test
    public void receiptsFoundByMessageIdAndUnseenList() {
        ChatMessageModel sent = message("s1", ME, HIM, 10, true);
        // Both are flagged as not sent by me, so they count as unseen for this pair, while s1 does
        // not.
        message("r1", ME, HIM, 11, false);
        message("r2", ME, HIM, 12, false);

        // A matching message id returns that row's id; an id with no row returns -1.
        assertEquals(sent.getId(), messages.updateDeliveryStatus("s1", 99));
        assertEquals(-1, messages.updateDeliveryStatus("unknown", 99));
        ChatMessageModel stored = messages.getMessageById(sent.getId());
        assertTrue(stored.isDelivered());
        assertEquals(99, stored.getDeliveredTime());

        assertEquals(2, messages.getAllUnseenMessages(ME, HIM).size());
        // The returned row id is used to reload the message and confirm its seen flag.
        long seenId = messages.updateSeenTime("r1", 120);
        assertTrue(messages.getMessageById(seenId).isSeen());
        List<ChatMessageModel> unseen = messages.getAllUnseenMessages(ME, HIM);
        assertEquals(1, unseen.size());
        assertEquals("r2", unseen.get(0).getMessageId());
    }

    @Test
    public void upsertRaisesUnreadCountAndClearingResetsIt() {
        RecentChatModel chat = new RecentChatModel();
        chat.setReceiverId(HIM);
        chat.setMessageBody("first");
        chat.setUnreadCount(1);
        // The first insert for HIM stores an unread count of 1.
        recents.insertRecentMessage(chat);

        RecentChatModel stored = recents.getRecentMessageByJid(HIM);
        stored.setMessageBody("second");
        // Re-inserting the stored row for the same receiver keeps a single row, raises the count
        // from 1 to 2 and takes the new body.
        recents.insertRecentMessage(stored);

        assertEquals(1, recents.getAllRecentMessages().size());
        RecentChatModel again = recents.getRecentMessageByJid(HIM);
        assertEquals(2, again.getUnreadCount());
        assertEquals("second", again.getMessageBody());
        // A new object with the same receiver id is merged into the existing row as well, so the
        // count goes from 2 to 3.
        RecentChatModel fresh = new RecentChatModel();
        fresh.setReceiverId(HIM);
        fresh.setMessageBody("third");
        recents.insertRecentMessage(fresh);
        again = recents.getRecentMessageByJid(HIM);
        assertEquals(3, again.getUnreadCount());
        assertEquals("third", again.getMessageBody());

        // Clearing resets the count to 0 but keeps the recent-chat row.
        recents.clearUnreadCount(again);
        assertEquals(0, recents.getRecentMessageByJid(HIM).getUnreadCount());
        assertFalse(recents.getAllRecentMessages().isEmpty());
    }
}
