package com.elviro.annetconsultation.dao;

/**
 * The user's friends. The message handler only checks that it is there.
 */
public class FriendCache {
}
