// Stand-in for io.rong.imlib.model.Message (RongCloud IMLib, not served): a message's conversation and direction.
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    private Conversation.ConversationType conversationType;
    private MessageDirection messageDirection;

    public Message(Conversation.ConversationType conversationType, MessageDirection messageDirection) {
        this.conversationType = conversationType;
        this.messageDirection = messageDirection;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }
}
