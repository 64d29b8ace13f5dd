package com.tutk.P2PCam264;

/** A piece of music; only its type is used (AccessLevelInfoActivity's unused list). */
public class MusicInfo {
}
