package com.zenbefen.android.factory.bean;

/** A plate (forum) a vote may be posted in: its id and title, as the event module's boards hold them. */
public class ModEventVotingColumnBean extends EventBBSBean {
}
