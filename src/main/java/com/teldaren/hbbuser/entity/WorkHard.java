/*
 * Holds two display strings, worknumstr and worktipsstr, which are stored and returned unchanged
 * and are null until set.
 */
package com.teldaren.hbbuser.entity;

public class WorkHard {
    private String worknumstr;
    private String worktipsstr;

    public String getWorknumstr() {
        return worknumstr;
    }

    public void setWorknumstr(String worknumstr) {
        this.worknumstr = worknumstr;
    }

    public String getWorktipsstr() {
        return worktipsstr;
    }

    public void setWorktipsstr(String worktipsstr) {
        this.worktipsstr = worktipsstr;
    }
}
