// Stand-in for the app-lock library's ad hook (only its obfuscated name is known); the stand-in
// calls neither hook.
package com.doit.aar.applock.j;

public abstract class a_2 {
    public a_2() {
    }

    protected abstract int a();

    protected abstract void a(int id);
}
