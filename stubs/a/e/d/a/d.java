// Stand-in for the failure listener of Huawei's SDK (HMS) tasks, under its short name.
package a.e.d.a;

public interface d {
    void onFailure(Exception e);
}
