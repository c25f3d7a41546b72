package cn.lorrolor.transfer;

/** An agent in a transfer group; status 1 = online. */
public class UserBean {
    public String showname;
    public String userid;
    public String username;
    public int level;
    public int status;
}
