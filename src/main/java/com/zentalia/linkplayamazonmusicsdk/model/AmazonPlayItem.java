package com.zentalia.linkplayamazonmusicsdk.model;

public class AmazonPlayItem {
}
