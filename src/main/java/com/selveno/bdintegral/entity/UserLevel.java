package com.selveno.bdintegral.entity;

/**
 * A user's level, handed on by UserLevelLoader; nothing in the app reads its fields.
 */
public class UserLevel {
}
