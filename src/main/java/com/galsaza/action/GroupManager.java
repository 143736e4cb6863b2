package com.galsaza.action;

public class GroupManager {
}
