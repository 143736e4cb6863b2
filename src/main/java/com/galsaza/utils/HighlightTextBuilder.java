/*
 * Gathers the text, the words with their colours, and the styling and listeners through setters,
 * many of them plain aliases; build then turns them into a SpannableString. Each match of a word
 * gets its own HighlightSpan, which carries the word's index and colour. The spans read underline,
 * typeface and the listeners from the builder when they are drawn or clicked, so changing those
 * after build still alters spans already made. Words, colours and font size are fixed into the
 * result at build.
 */
package com.galsaza.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a text in which given words are highlighted: coloured, optionally underlined and in a
 * typeface, and clickable. Every occurrence of each word is highlighted. A click on a highlight
 * reaches the LinkClickListener, and the HighlightClickListener with the index of the word in
 * the order the words were given. The text view needs a LinkMovementMethod for the clicks.
 */
public class HighlightTextBuilder {

    /** Click on any highlight. */
    public interface LinkClickListener {
        void onClick();
    }

    /** Click on a highlight, with the index of its word. */
    public interface HighlightClickListener {
        void onClick(int index);
    }

    private String text = "";
    /**
     * Parallel to colors: entry i of each comes from the same addHighlight call, and i is the
     * index given to HighlightClickListener. A word added twice keeps both entries.
     */
    private final List<String> words = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private boolean underline = true;
    private Typeface typeface;
    private float fontSize;
    private LinkClickListener linkListener;
    private HighlightClickListener highlightListener;

    public void setText(String text) {
        // Null becomes empty so that build never works on a null string.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setContent(String text) {
        setText(text);
    }

    public void setFullText(String text) {
        setText(text);
    }

    public void addHighlight(String word, int color) {
        words.add(word);
        colors.add(color);
    }

    public void setHighlight(String word, int color) {
        addHighlight(word, color);
    }

    public void setHighlight(String[] words, int color) {
        for (String word : words) {
            addHighlight(word, color);
        }
    }

    public void setHighlights(String[] words, int color) {
        setHighlight(words, color);
    }

    public void setLinks(String[] words, int color) {
        setHighlight(words, color);
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setUnderlined(boolean underline) {
        setUnderline(underline);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setHighlightTypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    /** Text size in pixels for the whole text; 0 keeps the view's size. */
    public void setFontSize(float px) {
        this.fontSize = px;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setOnClickListener(LinkClickListener listener) {
        this.linkListener = listener;
    }

    public void setClickListener(LinkClickListener listener) {
        setOnClickListener(listener);
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        setOnClickListener(listener);
    }

    public void setClickListener(HighlightClickListener listener) {
        this.highlightListener = listener;
    }

    public void setOnHighlightClickListener(HighlightClickListener listener) {
        setClickListener(listener);
    }

    public SpannableString build() {
        SpannableString result = new SpannableString(text);
        // Negative sizes are ignored like 0. A size of 15.6 rounds to a 16 px span over the whole
        // text.
        if (fontSize > 0) {
            result.setSpan(new AbsoluteSizeSpan(Math.round(fontSize)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Spans of later words are added after earlier ones, even where they cover the same
        // characters.
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (word == null || word.isEmpty()) {
                continue;
            }
            // The search is case-sensitive and resumes after the end of each match, so matches
            // never overlap: "aa" in "aaa" is found at 0 only.
            int start = text.indexOf(word);
            while (start >= 0) {
                // Each match gets a new span, since one span object can sit at only one range of a
                // Spannable.
                result.setSpan(new HighlightSpan(i, colors.get(i)), start, start + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(word, start + word.length());
            }
        }
        return result;
    }

    public SpannableString getSpannableString() {
        return build();
    }

    private class HighlightSpan extends ClickableSpan {
        private final int index;
        private final int color;

        HighlightSpan(int index, int color) {
            this.index = index;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            // A click on one highlight reaches both listeners, the plain one first.
            if (linkListener != null) {
                linkListener.onClick();
            }
            if (highlightListener != null) {
                highlightListener.onClick(index);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(underline);
            // With no typeface set, the view's own typeface stays.
            if (typeface != null) {
                ds.setTypeface(typeface);
            }
        }
    }
}
