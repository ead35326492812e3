package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A screen of the larger program; here it opens under its title. */
public class ForumSignUpActivity extends AppCompatActivity {
}
