// Stand-in for Luban: top.zibin.luban.CompressionPredicate
package top.zibin.luban;

public interface CompressionPredicate {
	boolean apply(String path);
}
