/*
 * Holds one FAQ entry's header, question and answer text, which are fixed after construction, plus
 * an open flag that starts false and is the only state that changes, through setIsOpen.
 */
package com.melrorel.model;

public class FaqItem {
    private String _header;
    private String _question;
    private String _answer;
    private boolean _isOpen;

    public FaqItem(String header, String question, String answer) {
        _header = header;
        _question = question;
        _answer = answer;
        _isOpen = false;
    }

    public String getHeader() {
        return _header;
    }

    public String getQuestion() {
        return _question;
    }

    public String getAnswer() {
        return _answer;
    }

    public boolean isOpen() {
        return _isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        _isOpen = isOpen;
    }
}
