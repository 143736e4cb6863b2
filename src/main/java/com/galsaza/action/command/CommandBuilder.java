package com.galsaza.action.command;

public class CommandBuilder {
}
