/* Stand-in for Firebase Storage's UploadTask, under the short name the app's code uses (see FirebaseStorage). */
package com.google.firebase.storage;

public class c0 extends j0 {
}
