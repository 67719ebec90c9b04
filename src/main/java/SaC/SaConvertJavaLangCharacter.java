package SaC;

/**
 * Java Character converter
 */
public class SaConvertJavaLangCharacter extends SaConvertChar {
}
