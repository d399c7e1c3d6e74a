// Stand-in for com.google.firebase:firebase-common-ktx, which no registry serves: the Firebase
// object the ktx extensions hang on.
package com.google.firebase.ktx

object Firebase
