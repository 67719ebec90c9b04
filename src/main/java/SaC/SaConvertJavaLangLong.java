package SaC;

/**
 * Java Long converter
 */
public class SaConvertJavaLangLong extends SaConvertLong {
}
