package com.nordenia;

import android.app.Activity;

/* started only when AddPhoto.browse is true, which nothing sets */
public class Phonebrowse extends Activity {
}
