package com.galsaza.model.tidal.obervable;

/**
 * Kinds of account notices the music service pages receive.
 */
public enum MessageType {
    Type_Deezer_Login_Status,
    Type_Napster_Login_Status,
    Type_AldiLife_Login_Status,
    Type_Napster_Account_Is_In_Use_In_Another_Location
}
