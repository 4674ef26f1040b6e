/*
 * Stand-in for the Firebase components' event bus under its shrunk name. l_2 registers it as a
 * component and calls a() once its eager components are up. Nothing in the files publishes or
 * subscribes, so no event is ever queued and a() has none to let out.
 */
package com.google.firebase.components;

import java.util.concurrent.Executor;

class r implements c.c.b.k.d_2, c.c.b.k.c_2 {

    r(Executor defaultExecutor) {
    }

    void a() {
    }
}
