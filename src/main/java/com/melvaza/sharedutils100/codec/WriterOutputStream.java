package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.Writer;

/**
 * This class exists solely because CharEncodingOutputStream is abstract;
 * it passes each value through unchanged to the Writer.
 */
public class WriterOutputStream extends CharEncodingOutputStream {
    public WriterOutputStream(Writer out) {
        super(out);
    }
    
    /**
     * The value is written as one char with no charset conversion; Writer.write(int) keeps only
     * the low 16 bits.
     */
    public void write(int i) throws IOException {
        out.write(i);
    }
}
