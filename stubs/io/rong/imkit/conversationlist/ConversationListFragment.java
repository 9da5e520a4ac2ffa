// Stand-in for io.rong.imkit.conversationlist.ConversationListFragment (RongCloud IMKit, not served): the chat list page.
// No IM service is reachable here, so the page says so and lists no chats, as the chat page does.
package io.rong.imkit.conversationlist;

import io.rong.imkit.conversation.ConversationFragment;

public class ConversationListFragment extends ConversationFragment {
}
