/*
 * Sends an email over SMTP through JavaMail, spreading the attachments over several messages when
 * their size passes a configured threshold. The caller sets the server, recipients, subject and
 * optional credentials, then calls send with a MailFile, which supplies the body text, the body
 * files and the attachments. deliver opens one transport and then calls splitBatches. splitBatches
 * groups the attachments into the batches list, zipping them if asked. sendBatches then sends one
 * message per batch over that same transport and closes it. Errors met while splitting accumulate
 * in errorMessage and are thrown as a MailException after any sending.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public final class Mailing {
  private String host;
	private String user;
	private String password;
	/**
	 * Subject and body default to empty strings. setSubject maps null to empty, and each send with
	 * a MailFile replaces body.
	 */
	private String subject = "";
	private String body = "";
	/**
	 * Collects error text from splitting and sending. deliver resets it at the start and throws it
	 * as MailException 402404 when it is non-empty.
	 */
	private String errorMessage = "";
  private Vector attachFiles;                   // attach files name
  private Vector textFiles;                     // html files or other text files name
  /**
   * File suffixes that splitBatches groups with the .html/.htm files rather than with the other
   * attachments.
   */
  private Vector htmlImageExps;
	private String zipName;
	private boolean compressAttach;
  /**
   * When true, deliver still sends the batches built before a splitting error. When false, it
   * closes the transport without sending.
   */
  private boolean sendMultiple = true;
  private long mailThreshold = -1;      // maximum size of a single mail in bytes, -1 for no limit
  /**
   * Bytes reserved for message text in every message after the first, and in the first when there
   * are no body files. groupAttachments subtracts it from the threshold.
   */
  private static int defaultBlockSize = 5*1024; // 5K
  /**
   * List of Vectors of file paths. Each Vector becomes the attachments of one sent message, in
   * list order.
   */
  private ArrayList batches;
	/**
	 * Charset for the subject, the body and attachment names. When it is null or empty,
	 * defaultCharset (UTF-8) is used.
	 */
	private String encoding;
  private String defaultCharset = "UTF-8";
	private Vector toAddresses = new Vector();
	private Vector ccAddresses = new Vector();
	private Vector bccAddresses = new Vector();
  private String senderAddress;
	private Properties sessionProperties = new Properties();
  private Authenticator authenticator;
	/**
	 * Opened by openTransport at the start of deliver. Every sendMessage call shares it until
	 * sendBatches or the error path closes it.
	 */
	private Transport transport;
	private Session session;
  private String htmlExtension = ".html";
  private String htmExtension = ".htm";
  
  
	/**
	 * Create a mailing object which configure the smtp server.
	 * @param host mail host
   * @param smtpPort smtp port
	 * @param from sender
	 */
	public Mailing(String host, int smtpPort, String from) {
		// Host and port go into the session properties read by openTransport, and host is also
		// passed to transport.connect. A null or empty sender falls back to the literal "default".
		this.host = host;
		this.sessionProperties.put("mail.smtp.host", host);
		sessionProperties.put("mail.smtp.port", String.valueOf(smtpPort));
    if (from == null || from.length() == 0) {
      from = "default";
    }
    this.senderAddress = from;
	}

  /**
   * Takes the threshold in kilobytes, so 100 gives 102400 bytes. Zero or negative values leave the
   * current limit unchanged.
   */
  public void setMailThreshold(long threshold) {
    if (threshold > 0) {
      this.mailThreshold = threshold * 1024;
    }
  }
	/**
	 * Set the addressees to which the email is to be sent.
	 * @param toAddress
	 */
	public void setTOAddress(String toAddress) {
		// A non-empty string replaces the vector with the result of mailtools.parseAddress. Null
		// or empty clears the current vector in place.
		if (toAddress != null && toAddress.length() > 0) { 
			this.toAddresses = mailtools.parseAddress(toAddress);
		} else {  
			this.toAddresses.removeAllElements();
		}
	}

	/**
	 * Set addresses to which the email is copy to.
	 * @param ccAddress
	 */
	public void setCCAddress(String ccAddress) {
		// Same rule as the TO setter: parse a non-empty value, otherwise clear the current vector.
		if (ccAddress != null && ccAddress.length() > 0) { 
			this.ccAddresses = mailtools.parseAddress(ccAddress);
		} else {  
			this.ccAddresses.removeAllElements();
		}
	}

	/**
	 * Set addresses to which the email is blind copy to.
	 * @param bccAddress
	 */
	public void setBCCAddress(String bccAddress) {
		// Same rule as the TO setter, applied to the blind-copy list.
		if (bccAddress != null && bccAddress.length() > 0) { 
			this.bccAddresses = mailtools.parseAddress(bccAddress);
		} else {  
			this.bccAddresses.removeAllElements();
		}
	}

	/**
	 * Set the subject of the email.
	 * @param subject
	 */
	public void setSubject(String subject) {
		if (subject == null) {
			this.subject = "";
		} else {
			this.subject = subject;
		}
	}

	/**
	 * Set the name of the zip file if compress attach files.
	 * @param name
	 */
	public void setZipFileName(String name) {
		// Base name without extension. splitBatches appends .zip and falls back to attachFile.zip
		// when the name is null or empty.
		this.zipName = name;
	}

	/**
	 * Set the encoding of the text in the email. See Java API documentation for a list of valid
	 * encoding values. If no encoding is set in the email, UTF-8 is used instead.
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Clear the addresses.
	 */
	public void clearAllAddress() {	
		if (toAddresses != null) 
			toAddresses.clear();
		if (ccAddresses != null) 
			ccAddresses.clear();
		if (bccAddresses != null) 
			bccAddresses.clear();
	}

	/**
	 * If needed, set the user name and password for the email server.
	 * @param user
	 * @param password
	 */
	public void setAuthenticatMessage(String user, String password) {
		// Turns on SMTP authentication and keeps the credentials, which openTransport hands both
		// to the session authenticator and to transport.connect. Without this call, user and
		// password stay null.
		authenticator = new MailAuthenticator(user, password);
		sessionProperties.put("mail.smtp.auth", "true");
		this.user = user;
		this.password = password;
	}

	/** Send the email.
	 *  When the size exceeds the mail threshold, split the attachments (compressing them if
	 *  compressAttach is true) and mail them in blocks.
	 * @param email interface for Mailfile.java all the emailing infomation are in the param
	 * @exception MessagingException if the email fails to send
	 * @exception MailException
	 */
	public void send(MailFile email) throws MessagingException, MailException {
		// Each send reloads the per-message data from the MailFile. With a null MailFile only the
		// attachment list is reset, so textFiles, body and the zip flag keep their values from the
		// previous send.
		if (email != null) {
      attachFiles = email.getAttachFile();
      textFiles = email.getCommentFile();
      htmlImageExps = email.getHtmlImageExp();
			body = email.getComment();
			compressAttach = email.compressAttachFile();
		} else {
      attachFiles = new Vector();
    }

		// At least one TO, CC or BCC address is needed. Otherwise MailException 402405 is thrown
		// before any connection is opened.
		if ((toAddresses == null || toAddresses.size() == 0)
				&& (ccAddresses == null || ccAddresses.size() == 0)
				&& (bccAddresses == null || bccAddresses.size() == 0)) {
			throw new MailException(402405); 
		}

    deliver();
	}

	/**
	 * Release the memory.
	 */
	public void clear() {
		// Drops the per-send data, addresses, session properties and transport references. A later
		// send finds no recipients and throws 402405 unless an address setter is first called with
		// a non-empty value.
		if (attachFiles != null) {
			attachFiles.clear();
			attachFiles = null;
		}
    if (textFiles != null) {
      textFiles.clear();
      textFiles = null;
    }
    if (htmlImageExps != null) {
      htmlImageExps.clear();
      htmlImageExps = null;
    }
		clearAllAddress();
		toAddresses = null;
		ccAddresses = null;
		bccAddresses = null;
		sessionProperties = null;
    if (batches != null) {
      batches.clear();
      batches = null;
    }
		authenticator = null;
		transport = null;
		session = null;
	}

	/**
	 * This method creates an attachment part for a file.
	 * @param filename
	 * @return the attachment part
	 * @throws MessagingException
	 */
  private MimeBodyPart attachmentPart(String filename, boolean isEmbed) throws MessagingException {
		// Builds a file-backed part named after the file's base name. The name is turned into
		// bytes in the configured charset, or in UTF-8 when none is set or that charset is
		// unsupported. Each byte is then read back as one ISO8859-1 character, so a two-byte UTF-8
		// character becomes two characters.
		MimeBodyPart att = new MimeBodyPart();

		FileDataSource fds = new FileDataSource(filename);
		att.setDataHandler(new DataHandler(fds));
		String name = fileName(filename);
    byte[] data = new byte[512];
    try {
      if (encoding != null && encoding.length() > 0) {
        data = name.getBytes(encoding);
      } else {
        data = name.getBytes("UTF-8");
      }
      name = new String(data, "ISO8859-1").trim();
    } catch(UnsupportedEncodingException uee) {
      try {
        data = name.getBytes("UTF-8");
        name = new String(data, "ISO8859-1").trim();
      } catch(UnsupportedEncodingException ex) {}
    }
		att.setFileName(name);
    // Embedded parts, used for the extra body files, also get a Content-ID built from the same
    // encoded name.
    if (isEmbed) {
      att.addHeader("Content-ID", name+".mail@mailer.example");
    }
		return att;
	}

  ////////// sending
	/**
	 * deliver mail
	 * @throws MessagingException
	 * @throws MailException
	 */
	private void deliver() throws MessagingException, MailException {
		// Connects first, so splitting and every batch share one open transport.
		errorMessage = "";
		openTransport();
		String line=System.getProperty("line.separator"); 

    try {
      splitBatches();
      // A non-empty errorMessage here means splitBatches stopped early. The batches it already
      // built are sent only when sendMultiple is true.
      if (errorMessage != null && errorMessage.length() != 0) {
        if (sendMultiple) {
          sendBatches(line);
        } else {
            transport.close();
        } 
      } else {
        sendBatches(line);
      }
    } catch (Exception e) {
      // Any failure is logged and its message added. The transport is closed if still connected,
      // so the exception does not leave the connection open.
      if (JRLog.isError(2))
			  JRLog.error(2, e);
      errorMessage += e.getMessage();
      if (transport.isConnected()) {
        try {
          transport.close();
        } catch (MessagingException me) {}
      }
    }

		// Errors from splitting are thrown here even when the batches built before them were sent.
		if (errorMessage.length() > 0) {
			throw new MailException(402404, errorMessage);
		} else {
      errorMessage="";
    }
	}

  private void sendBatches(String line) throws MessagingException {
    // The first batch carries the original body and the body files. Each later batch gets the body
    // plus a line with "Continue......." and its index, and no body files, so the third message
    // ends with " Continue....... 2".
    String mailBody = this.body;
    if (batches != null) {
      int len = batches.size();
      for (int i=0; i<len; i++) {
		    if (i != 0) {
          mailBody = this.body + line+ " Continue....... " + i;
          textFiles = null;
		    }
        // attachFiles is repointed to the current batch because sendMessage reads the attachments
        // from that field.
        attachFiles = ((Vector)batches.get(i));
			  sendMessage(mailBody);
        // Waits 50 ms between messages using the busy loop in pause.
        pause(50);
      }
    }
		// Closes the shared transport after the last batch, and also when batches is null.
		transport.close();
  }

	/**
	 * Send a message
	 * @param body html content
	 * @throws MessagingException
	 */
	private void sendMessage(String body) throws MessagingException  {

		// Builds one message from the current fields (addresses, subject, body, textFiles,
		// attachFiles) and sends it on the already open transport.
		MimeMessage message = new MimeMessage(session);
		InternetAddress address = null;
    try {
      // The sender is parsed as an address first. If that fails, it becomes the personal name with
      // an empty address, retried with UTF-8 if the first attempt throws
      // UnsupportedEncodingException.
      address = new InternetAddress(senderAddress);
    } catch(AddressException ae) {
      try {
        address = new InternetAddress("", senderAddress);
      } catch (UnsupportedEncodingException uee) {
        try {
          address = new InternetAddress("", senderAddress, "UTF-8");
        } catch (UnsupportedEncodingException e) {}
      }
    }
		message.setFrom(address);

		Date date = new Date();
		message.setSentDate(date);

		// Every TO entry is parsed again here, so an invalid string stops this message with an
		// AddressException. TO may be empty when only CC or BCC is given.
		InternetAddress[] to = new InternetAddress[toAddresses.size()];
		for (int i = 0; i < to.length; i++) {
			to[i] = new InternetAddress((String)toAddresses.elementAt(i));
		}
		message.setRecipients(Message.RecipientType.TO, to);

		if (ccAddresses != null && ccAddresses.size() != 0) {
			InternetAddress[] cc = new InternetAddress[ccAddresses.size()];
			for (int i = 0; i < cc.length; i++) {
				cc[i] = new InternetAddress((String)ccAddresses.elementAt(i));
			}
			message.setRecipients(Message.RecipientType.CC, cc);
		}
		
		if (bccAddresses != null && bccAddresses.size() != 0) {
			InternetAddress[] bcc = new InternetAddress[bccAddresses.size()];
			for (int i = 0; i < bcc.length; i++) {
				bcc[i] = new InternetAddress((String)bccAddresses.elementAt(i));
			}
			message.setRecipients(Message.RecipientType.BCC, bcc);
		}

    if (subject != null) {
      // The subject uses the configured charset, or UTF-8 when none is set.
      String subjectEncoding = this.encoding != null ? this.encoding: defaultCharset;
      message.setSubject(subject, subjectEncoding);
    }

		MimeBodyPart bodyPart = null;
    Multipart multi = new MimeMultipart("mixed");

    // With no body files and no attachments, the message is a single text/plain body. Otherwise a
    // multipart is built, with the body part inserted first.
    if (textFiles == null && attachFiles.size() == 0) {
		  if (this.encoding != null && this.encoding.length() > 0) {
			  message.setContent(body, "text/plain; charset="+this.encoding);
		  } else {
			  message.setContent(body, "text/plain; charset="+defaultCharset);
		  }
    } else {
	bodyPart = new MimeBodyPart();
      if (textFiles != null && textFiles.size() != 0) {
        // A first body file not ending in .txt is treated as HTML. With more than one body file,
        // the multipart becomes related and the other files are added as embedded parts.
        if (!((String)textFiles.get(0)).endsWith(".txt")) {
          if (this.encoding != null && this.encoding.length() > 0) {
			      bodyPart.setContent(body, "text/plain; charset="+this.encoding);
		      } else {
			      bodyPart.setContent(body, "text/plain; charset="+defaultCharset);
		      }
		      int size = textFiles.size();
          if (size > 1) {
            multi = new MimeMultipart("related");
          }
          // Create Body Part ***
          // create ref for Body HTML 
          int index = 0;
    		  // Finds the first .html or .htm file. index stays 0 when none matches, so the first
    		  // file then becomes the body.
    		  for (int i = 0; i < size; i++) {
			      String temp = (String)textFiles.get(i);
			      if (temp.endsWith(htmlExtension) || temp.endsWith(htmExtension)) {
              index = i;
              break;
          }
    		  }
    		  FileDataSource fileDataSource = new FileDataSource((String)textFiles.get(index));
    		  DataHandler dataHandler = new DataHandler(fileDataSource);
    		  bodyPart.setDataHandler(dataHandler);

          // create body part for other html image
          if (size > 1) {
            for (int i = 0; i < size; i++) {
              if (i == index) continue;
              MimeBodyPart imageBody = attachmentPart((String)textFiles.get(i), true);
              multi.addBodyPart(imageBody);
            }
          }
        } else {
          // A .txt first file is read, decoded as UTF-8 and appended after the body and a line
          // separator. This part is always declared as UTF-8.
          try {
            File textFile = new File((String) textFiles.get(0));
            FileInputStream fin = new FileInputStream(textFile);
            byte b[];
            try {
              b = new byte[fin.available()];
              fin.read(b);
            } finally {
              fin.close();
            }
            String temp = null;
            temp = new String(b, "UTF-8");
            if (body != null) {
              StringBuffer buf = new StringBuffer(body);
              buf.append(System.getProperty("line.separator"));
              buf.append(temp);
              temp = buf.toString();
            }
            bodyPart.setContent(temp, "text/plain; charset=UTF-8");
          } catch(IOException ioe) {
            throw new MessagingException("Produce IO exception when send the text file:"+ioe.getMessage());
          }
        }
      } else if (this.encoding != null && this.encoding.length() > 0) {
		    bodyPart.setContent(body, "text/plain; charset="+this.encoding);
	    } else {
		    bodyPart.setContent(body, "text/plain; charset="+defaultCharset);
	    }
      // Cleared so the body files go only into this message.
      textFiles = null;
			
			// Each path in the current batch becomes a plain attachment after the body files.
			if (attachFiles.size() != 0) {
				for (int i = 0; i < attachFiles.size(); i++) {
					MimeBodyPart attachment = attachmentPart((String)attachFiles.elementAt(i), false);
					multi.addBodyPart(attachment);
				}
      }
      // Index 0 keeps the body part ahead of the embedded files and attachments.
      multi.addBodyPart(bodyPart, 0);
			message.setContent(multi);
    }

		// Sends to all TO, CC and BCC recipients of this message.
		transport.sendMessage(message, message.getAllRecipients());
	}

	private void openTransport() throws MessagingException {
		// user and password are null unless setAuthenticatMessage was called.
		session =Session.getInstance(sessionProperties, authenticator);
		transport = session.getTransport("smtp");
		transport.connect(host, user, password);
	}

	private void pause(long i) {
		// Busy-waits for the given number of milliseconds instead of sleeping, so the thread keeps
		// running.
		long startTime = System.currentTimeMillis();
		long currentTime = startTime;
		while ((currentTime - startTime) < i) {
			currentTime = System.currentTimeMillis();
		}
	}

  ////////// split and compress files
  private void splitBatches() {
    // Rebuilds batches for this send. totalSize holds the byte size of the body files, which must
    // fit in the first message together with its attachments. Without attachments, a single empty
    // batch still makes sendBatches send one message.
    batches = new ArrayList();
    long totalSize = totalSize();
    if (attachFiles == null || attachFiles.size() == 0) {
      batches.add(new Vector());
      return;
    }
    boolean hasHtml = false;
    int num = attachFiles.size();
    String[] files = new String[num];
    String[] htmlFiles = new String[num];
    long fileLen = 0;
    long[] sizes = new long[num];
    long[] htmlSizes = new long[num];
    // The single zip is written to the directory of the first attachment, and an old file of the
    // same name is deleted first.
    String tempZipName = (zipName == null || zipName.length() == 0) ? "attachFile.zip" : zipName+".zip";
    String directory = directoryOf((String)attachFiles.get(0));
		File zipFile = new File(directory, tempZipName);
    String fName = "";
    File tempFile;
    if (compressAttach) {
		  if (zipFile.exists()){
			  zipFile.delete();
      }
      try {// if compress size is small, always save to zip file.
        zipFiles(attachFiles, zipFile);
        fileLen = zipFile.length();
      } catch (Exception e) {
        // On a zip failure, the zip is removed and the raw file sizes are measured instead.
        zipFile.delete();
        for (int i = 0; i < num; i++) {
          fName = (String) attachFiles.get(i);
          tempFile = new File(fName);
          files[i] = fName;
          sizes[i] = tempFile.length(); 
          fileLen += tempFile.length();
          if (!hasHtml && (fName.endsWith(htmlExtension) || fName.endsWith(htmExtension))) { 
            hasHtml = true;
          }
        }
      }
    } else {
      for (int i = 0; i < num; i++) {
        fName = (String) attachFiles.get(i);
        tempFile = new File(fName);
        files[i] = fName;
        sizes[i] = tempFile.length(); 
        fileLen += tempFile.length();
        if (!hasHtml && (fName.endsWith(htmlExtension) || fName.endsWith(htmExtension))) { 
          hasHtml = true;
        }
      }
      fName = null;
      tempFile = null;
    }
		
    // Splitting is needed only with a positive threshold and when attachments plus body files
    // exceed it. For example, a threshold of 102400 bytes with 90000 bytes of attachments and
    // 15000 bytes of body files needs splitting.
    if (mailThreshold > 0 && fileLen + totalSize > mailThreshold) {// need to split
      // The single zip is discarded and the per-file arrays are filled from the raw files, since
      // only the zip size was measured before.
      if (compressAttach && zipFile.exists()) {
        zipFile.delete(); // delete zipfile
        for (int i = 0; i < num; i++) {
          fName = (String) attachFiles.get(i);
          tempFile = new File(fName);
          files[i] = fName;
          sizes[i] = tempFile.length(); 
          if (!hasHtml && (fName.endsWith(htmlExtension) || fName.endsWith(htmExtension))) { 
            hasHtml = true;
          }
        }
        fName = null;
        tempFile = null;
      }

      int n = 0;//num of html files
      long hl = 0; //size of html files
      long[] tempSizes = null;
      String[] tempFiles = null;
      // Partitions the files. .html/.htm files and files with a suffix in htmlImageExps go to
      // tempFiles/tempSizes (n files, hl bytes); the rest are compacted into arrStyles.
      if (hasHtml) {//has html
        int i = 0;//num of other files
        long hi = 0;//size of other files
        tempSizes=new long[num];
        tempFiles=new String[num];
        long[] tempStyles=new long[num];
        String arrStyles[]=new String[num];
        sixty:
        for (int j = 0; j < num; j++) {
          String name = files[j];
          if (name.endsWith(htmlExtension) || name.endsWith(htmExtension)) {
            tempFiles[n] = name;
            tempSizes[n] = sizes[j];//file size
            hl += sizes[j];//sum of size of all html files
            n++;//sum of all html files             
            continue;
          }

          int len = 0;
          if (htmlImageExps != null)
            len = htmlImageExps.size();
          for (int i1=0; i1<len; i1++) {
            String ext = (String) htmlImageExps.get(i1);
            if (name.endsWith(ext)) {
              tempFiles[n] = name;
              tempSizes[n] = sizes[j];//file size
              hl += sizes[j];//sum of size of all html files
              n++;//sum of all html files             
              continue sixty;

            }
          }
          arrStyles[i]=name;//fill array
          tempStyles[i]=sizes[j];//fill array with size
          i++;//sum of all other files
        }

        // files and sizes are shrunk to only the other files, so the later steps see them alone.
        files = new String[i];
        sizes = new long[i];

        for (int j = 0; j < i; j++) {
          files[j] = arrStyles[j]; //move array values to the original array values
          sizes[j] = tempStyles[j]; //move array values to the original array values
        }

        arrStyles = null;
        tempStyles = null;
      }// end of if has html

      //sort all sizes of other files
      appendSorted(files, sizes);

      String[] othersLinks = files; //.to other files
      long[] othersSizes = sizes;
      files = null;
      sizes = null;

      String[] htmlLinks=null;  //.to html files
      long[] htmlsSizes=null;
      
      // When the HTML group alone exceeds the threshold, it is grouped on its own and carries the
      // body-file size. totalSize then becomes 0, so the other files are grouped with only
      // defaultBlockSize reserved.
      if (hl > mailThreshold) { // size of all html files exceeds the mail threshold
        htmlLinks = new String[n];//num of html files
        htmlsSizes = new long[n];//size of html files
        for (int i = 0; i < n; i++) {
          htmlLinks[i] = tempFiles[i];
          htmlsSizes[i] = tempSizes[i];
        }
        //sort all sizes of html files
        appendSorted(htmlLinks, htmlsSizes);

        try {
          groupAttachments(htmlLinks, htmlsSizes, totalSize, directory);
        } catch(MailException me) {
          errorMessage += me.getMessage();
        }        
        htmlLinks = null;
        htmlsSizes = null;
        totalSize = 0;
      } else if (n>0) { // there are html files
          htmlsSizes = new long[num]; 
          htmlLinks = new String[num];//num of all file
          for (int i = 0; i < othersLinks.length; i++) {
            htmlLinks[i] = othersLinks[i];
            htmlsSizes[i] = othersSizes[i];
          }
          for (int i = 0; i < n; i++) {
            htmlLinks[i+othersLinks.length] = tempFiles[i];//append to html array 
            htmlsSizes[i+othersLinks.length] = tempSizes[i];//append to html array with html total size
          }
          othersLinks = htmlLinks;
          othersSizes = htmlsSizes;
          htmlLinks = null;
      }

      // A MailException from grouping is recorded rather than thrown, leaving the batches built so
      // far for deliver to handle.
      try {
        appendSorted(othersLinks, othersSizes);
        groupAttachments(othersLinks, othersSizes, totalSize, directory);
      } catch(MailException me) {
        errorMessage += me.getMessage();
      }
      othersLinks = null;
      othersSizes = null;
      htmlLinks = null;
      htmlsSizes = null;
      tempSizes = null;
      tempFiles = null;
    } else {// less than mail threshold
      // Under the threshold everything goes in one batch. When compressed, the attachment vector's
      // contents are replaced by the single zip path.
      if (compressAttach && zipFile.exists()) {
        attachFiles.removeAllElements();
		    attachFiles.addElement(zipFile.getPath());
      }
      batches.add(this.attachFiles);
    }
  }// end of splitting

	/**
	 * Split the files into blocks that stay below the mail threshold.
	 * @param files files to split
	 * @param sizes size of files
	 * @param totalSize size of text files.
	 * @throws MailException
	 */
	private void groupAttachments(String[] files, long[] sizes, long totalSize, String directory) throws MailException {
		// Walks the files in the given order, smallest first after appendSorted, adding batches to
		// the list. A new batch starts when the running size passes the room the threshold leaves.
		int fromPos = 0;
		int toPos = 0;
		long sum = 0;
		long textSize = 0;
		int len = files.length;
    int level = 0;

    // A zero budget means no body files travel with these batches, so defaultBlockSize is reserved
    // instead.
    if (totalSize <= 0) {
      totalSize = defaultBlockSize;
    }

		// Compressed mode measures each file by zipping it alone into a temporary file. Each
		// finished group is then zipped into one archive in the directory.
		if (compressAttach) {
      String tName = "";
			File zipFile ;
      for (int i=0; i<len; i++) {
        tName = randomName() + ".zip";
        zipFile = new File(directory, tName);
        String indicator;
        while(zipFile.exists()) {
          indicator = randomName();
          tName = indicator;
          zipFile = new File(directory, tName);
        }
        zipSingle(files[i], zipFile);
        long curl = zipFile.length();
        // Room for one message is the threshold minus the reserved text size minus 2 KB. A file
        // whose compressed size alone exceeds it ends the split: earlier pending files are zipped
        // into one batch, and MailException 402402 is thrown with the file and its size.
        if (curl > (mailThreshold - totalSize - 2*1024)) {
          zipFile.delete();
          Vector vec = null;
          for (int k=fromPos; k<i; k++) {
            if (vec == null) {
				      vec = new Vector();
            }
            vec.add(files[k]);
          }
				  
          File oldZipFile;
          if (vec != null) {
            oldZipFile = new File(directory, "attachedFile" + toPos + ".zip");
            zipFiles(vec, oldZipFile);
            vec.clear();
            vec.add(oldZipFile.getPath());
					  batches.add(vec);
          }
          if (JRLog.isError(2)) {
            JRLog.error(2, 2402402, files[i] + " Compress size is : " + curl);
          }
          throw new MailException(402402, new Object[]{(Object) files[i], new Long(curl)}, null);
        } else {
		      zipFile.delete();
        }

        // Example: threshold 102400 and 5120 reserved leave room 95232. Compressed sizes 40000,
        // 50000 and 30000 give sums 40000 and 90000. Then 120000 closes a batch of files 0 and 1,
        // and sum restarts at 30000.
        sum += curl;
        toPos = i;
        if (sum > (mailThreshold - totalSize - 2*1024)) {
			    Vector vec = new Vector();
          for (int j = fromPos; j < toPos; j++) {
				    vec.add(files[j]);
          }

          File oldZipFile = new File(directory, "html" + toPos + "_" + batches.size() + ".zip");
          zipFiles(vec, oldZipFile);
          vec.clear();
          vec.add(oldZipFile.getPath());
				  this.batches.add(vec);
          vec = null;
          oldZipFile = null;
          fromPos = toPos;
          sum = curl;
          // Later messages carry no body files, so only defaultBlockSize is reserved after the
          // first split.
          totalSize = defaultBlockSize;
        }
      }
      
      // The remaining files from fromPos through toPos form the last zipped batch. With no files,
      // no batch is added.
      Vector vec = null;
      for (int k=fromPos; k<=toPos && k<len; k++) {
        if (vec == null) {
		      vec = new Vector();
        }
        vec.add(files[k]);
      }
      if (vec != null) {
        zipFile = new File(directory, "attachedFile" + toPos + "_" + batches.size() + ".zip");
        zipFiles(vec, zipFile);
        vec.clear();
        vec.add(zipFile.getPath());
		    batches.add(vec);
      }
		} else {
      long curl;
      String curFile;
			for (int i = 0; i < len; i++) {
        curl = sizes[i];
        // Uncompressed, a file within 256 bytes of the threshold does not fit. While level is 0,
        // this logs and throws MailException 402403, keeping the earlier batches.
        if (curl > (mailThreshold - 256)) {
          curFile = files[i];
          if (level == 0) {
            JRLog.error(2, 2402403, curFile);
            throw new MailException(402403, curFile);
          }
          Vector vec = new Vector(1);

          String tName = randomName() + ".zip";
          File zipFile = new File(directory, tName);
          while(zipFile.exists()) {
            String indicator = randomName();
            tName = indicator;
            zipFile = new File(directory, tName);
          }
          zipSingle(curFile, zipFile);

          if (zipFile.length() > (mailThreshold - totalSize)) {
            zipFile.delete();
		        vec = null;
            for (int k = fromPos; k <= toPos; k++) {
              if (vec == null) {
					      vec = new Vector();
              }
				      vec.add(files[k]);
            }

            if (vec != null) {
              this.batches.add(vec);
            }
            if (JRLog.isError(2))
              JRLog.error(2, 2402403, curFile);
			      throw new MailException(402403, curFile);
          }
				  
          if (zipFile.exists()) {
			      vec.add(zipFile.getPath());
          }

          this.batches.add(vec);
          totalSize = defaultBlockSize;
          curFile = null;
        } else {// already judged from above
          // Example: threshold 10240 and 2000 bytes of body files, with sizes 3000, 4000 and 5000.
          // Sums 3000 and 7000 fit in 8240, but 12000 does not. Files 0 and 1 form a batch, and
          // file 2 starts the next with room 5120.
          sum += curl;
          toPos = i;
          if (sum > (mailThreshold - totalSize)) {
					  Vector vec = new Vector();
            for (int j = fromPos; j < toPos; j++) {
					    vec.add(files[j]);
            }
					  batches.add(vec);
            fromPos = toPos;
            sum = curl;
            totalSize = defaultBlockSize;
          }
        }// end of if > mailThreashold
			}// end of for

			// The pending files from fromPos through toPos become the final batch.
			Vector vec = null;
      for (int k=fromPos; k<=toPos && k<len; k++) {
        if (vec == null) {
		      vec = new Vector();
        }
        vec.add(files[k]);
      }
      if (vec != null) {
		    batches.add(vec);
      }
		}
	}

  /**
   * Sorts both parallel arrays in place by ascending size, swapping names together with sizes so
   * each pair stays matched. For example, sizes 3, 1, 2 become 1, 2, 3 with their names.
   */
  private void appendSorted(String[] files, long[] sizes) {
    int len = files.length;
    for (int i=0; i<len; i++) {
      long l = sizes[i];
      String temp = files[i];
      for (int j=i+1; j<len; j++) {
        if (l > sizes[j]) {
          long l1 = sizes[j];
          String s1 = files[j];
          sizes[j] = l;
          files[j] = temp;
          l = l1;
          sizes[i] = l;
          temp = s1;
          files[i] = s1;
          s1 = null;
        }
      }
    }
  }

  /**
   * Sums the byte lengths of the body files, or returns 0 when there are none.
   */
  private long totalSize() {
    long textSize = 0;
    if (textFiles != null) {
      int len = textFiles.size();
      String temp = null;
      for (int i=0; i<len; i++) {
        temp = (String) textFiles.get(i);
        textSize += (new File(temp)).length();
      }
      temp = null;
    }
    return textSize;
  }

	/**
	 * get the file's name without the directory.
	 * @param filePathName
	 * @return a file name
	 */
	private String fileName(String filePathName) {
		// Returns null for a null or empty path, otherwise the last path element.
		String fileName = "";

		if((filePathName==null) || (filePathName.length()==0))
			return null;

		File file = new File(filePathName);
		fileName = file.getName();

		return fileName;
	}

	/**
	 * Returns the absolute parent directory with a trailing separator, used as the folder for zip
	 * files. Returns null for a null or empty path.
	 */
	private String directoryOf(String filePathName) {
		String fileName = "";

		if((filePathName==null) || (filePathName.length()==0))
			return null;

		File file = new File(filePathName);
		fileName = file.getAbsoluteFile().getParent() + File.separator;

		return fileName;
	}

	/**
	 * Writes one zip entry named after the file, copying through a buffer of at most 1 MB. An
	 * IOException becomes MailException 402401, and the finally block closes whatever streams
	 * remain open.
	 */
	private void zipSingle(String fileName, File zipFile) throws MailException {
    FileOutputStream fout = null;
    ZipOutputStream zout = null;
    FileInputStream fin = null;
    try {
      fout = new FileOutputStream(zipFile);
      zout = new ZipOutputStream(fout);
      File file = new File(fileName);

      ZipEntry zipAdd = new ZipEntry(file.getName());
      long l1 = file.length();
      zipAdd.setSize(l1);
      zipAdd.setComment(file.getName());
      zout.putNextEntry(zipAdd);

      long i1 = l1 > (1024*1024) ? (1024*1024) : l1;  // if size < 1M, use size as bytes[]
      byte b1[] = new byte[(int)i1];
      fin = new FileInputStream(file);
      i1 = fin.read(b1);
      
      // Copying stops when read returns 0 or -1. An empty file has a zero-length buffer and so
      // ends at once.
      while (i1>0) {
        zout.write(b1, 0, (int)i1);
        i1 = fin.read(b1);
      }

      zout.closeEntry();
      fin.close();
      zout.close();
      fout.close();
    } catch(IOException zex) {
      throw new MailException(402401, zex);
    } finally {
      closeQuietly(fin);
      closeQuietly(zout);
      closeQuietly(fout);
    }
	}

  /**
   * Scales Math.random to the range 0 to 100000000, rounds it and returns it as a decimal string.
   * Callers check the directory for an existing file of that name.
   */
  private String randomName() {
    double ram = Math.random();
    ram = ram*10000*10000; 
    return String.valueOf( (int) Math.round(ram));
  }

	/**
	 * Uses the same copy loop as zipSingle, writing one entry per path in vector order. Each input
	 * stream is closed before the next file is opened.
	 */
	private void zipFiles(Vector attach, File zipFile) throws MailException  {
    FileOutputStream fout = null;
    ZipOutputStream zout = null;
    FileInputStream fin = null;
    try {
		  fout = new FileOutputStream(zipFile);
		  zout = new ZipOutputStream(fout);
		  File file;
		  String fileName = null;

		  for (int i = 0; i < attach.size(); i++) {
			  fileName = (String) attach.elementAt(i);
			  file = new File(fileName);

			  ZipEntry zipAdd = new ZipEntry(file.getName());
        long l1 = file.length();
        zipAdd.setSize(l1);
        zipAdd.setComment(file.getName());
        zout.putNextEntry(zipAdd);
				
			  long i1 = l1 > (1024*1024) ? (1024*1024) : l1;  // if size < 1M, use size as bytes[]
			  byte b1[] = new byte[(int)i1];
			  fin = new FileInputStream(file);
			  i1 = fin.read(b1);
			  while (i1>0) {
          zout.write(b1, 0, (int)i1);
					i1 = fin.read(b1);
			  }
			  zout.closeEntry();
			  fin.close();
        if (JRLog.isTrace(5))
			    JRLog.trace(5, 5402412, file.getName() +" length:" + i1);
		  }
		  zout.close();
		  fout.close();
    } catch(IOException zex) {
      throw new MailException(402401, zex);
    } finally {
      closeQuietly(fin);
      closeQuietly(zout);
      closeQuietly(fout);
    }
  }

  /**
   * Closes a non-null stream and ignores IOException, so cleanup after an earlier close or failure
   * does not throw.
   */
  private static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {}
    }
  }
}
