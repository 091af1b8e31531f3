// Stand-in: the analytics connector interface that b_2 implements. No served package has it under
// this name, and nothing calls a member of it, so it declares none.
package com.google.firebase.analytics.a;

public interface a_2 {
}
