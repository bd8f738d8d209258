package com.zenvirio.listeners;

/** Type of FollowersTask.secondaryListener, which nothing sets or calls. */
public interface SecondaryFollowersListener {
}
