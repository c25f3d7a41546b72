package com.wj.yyrs.utils;

import androidx.core.content.FileProvider;

/** The app's FileProvider: shares saved images and downloaded APKs (paths in res/xml/app_file_paths.xml). */
public class AppFileProvider extends FileProvider {
}
