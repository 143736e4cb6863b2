package com.galsaza.view.pagesmsccontent.mymusic.nas.page;

public class FragNASSearch {
}
