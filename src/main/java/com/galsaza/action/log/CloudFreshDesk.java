package com.galsaza.action.log;

public class CloudFreshDesk {
}
