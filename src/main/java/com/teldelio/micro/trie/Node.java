/*
 * Mutable tree node holding an array of letters and an array of child nodes. Both constructors and
 * setters store the given array references as they are, and the no-argument constructor leaves
 * both null.
 */
package com.teldelio.micro.trie;

public class Node {

    private char[] letters;

    private Node[] children;

    public Node() {
    }

    public Node(char[] letters, Node[] children) {
        this.letters = letters;
        this.children = children;
    }

    public char[] getLetters() {
        return letters;
    }

    public Node[] getChildren() {
        return children;
    }

    public void setLetters(char[] letters) {
        this.letters = letters;
    }

    public void setChildren(Node[] children) {
        this.children = children;
    }
}
