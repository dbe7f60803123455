// Stand-in for the success listener of Huawei's SDK (HMS) tasks, under its short name.
package a.e.d.a;

public interface e<T> {
    void onSuccess(T result);
}
