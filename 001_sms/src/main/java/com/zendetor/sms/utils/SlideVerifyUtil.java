/*
 * Builds slider-puzzle captcha images. initImageBuff loads background photos and shape templates
 * into an in-memory byte map once. Each later request picks one of each at random and chooses an
 * offset. It then copies the template-shaped patch of the background into a transparent slider
 * image, outlines the shape in white and darkens the hole left in the background. Both images are
 * returned as base64 PNG data URIs with the offset, and a submitted x is accepted within two
 * pixels of a stored one.
 */
package com.zendetor.sms.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * All state is static; after initImageBuff finishes, every other method only reads IMAGE_BUFF and
 * decodes fresh images from its bytes, so the cached bytes are never altered by a request.
 */
public class SlideVerifyUtil {

    //原始图片宽度
    private static final int ORI_WIDTH = 286;

    //原始图片高度
    private static final int ORI_HEIGHT = 158;

    // 容错值
    private static final double floatX = 2;

    //模板图片个数
    private static final int TEMPLATE_COUNT = 4;

    //原始图片个数
    private static final int ORI_COUNT = 20;

    //存放图图转byte
    private static Map<String, byte[]> IMAGE_BUFF = new HashMap<String, byte[]>(40);

    /**
     * Keys in IMAGE_BUFF are ori_1..ori_20 for backgrounds and template_1..template_4 for
     * templates, matching the ranges createCode draws from.
     */
    private static final String ORI_PREFIX = "ori_";

    private static final String TEMPLATE_PREFIX = "template_";

    // 初始化图片，把图片转换为byte
    public static  void initImageBuff() throws Exception {

        // Reads static/sourceImg/1.jpg through 20.jpg from the classpath as raw bytes; decoding is
        // left to each request, so every captcha starts from an untouched copy.
        for(int i = 1;i<=ORI_COUNT;i++) {
            // If a resource is absent the stream is null and the copy throws, so initialisation
            // stops with an exception.
            try (InputStream sourceIn = SlideVerifyUtil.class.getClassLoader().getResourceAsStream("static/sourceImg/" + i + ".jpg")) {
                ByteArrayOutputStream buff = new ByteArrayOutputStream();
                IOUtils.copy(sourceIn, buff);
                byte[] source = buff.toByteArray();
                IMAGE_BUFF.put(ORI_PREFIX+i, source);
            }
        }
        // Templates are PNGs so their alpha channel is kept; that alpha is what isValidOnTempalte
        // uses to separate shape pixels from the rest.
        for(int i = 1;i<=TEMPLATE_COUNT;i++){
            try (InputStream templateIn = SlideVerifyUtil.class.getClassLoader().getResourceAsStream("static/templates/" + i + ".png")) {
                ByteArrayOutputStream buff = new ByteArrayOutputStream();
                IOUtils.copy(templateIn, buff);
                byte[] template = buff.toByteArray();
                IMAGE_BUFF.put(TEMPLATE_PREFIX + i, template);
            }
        }
    }

    /**
     * Repeats createCode until it returns a non-empty map; an exception is printed and a new
     * random pair is tried, so the call returns only after an attempt succeeds.
     */
    public static Map<String, Object> getSlideVerifyCode() {
        Map<String, Object> map = null;
        do {
            try {
                map = createCode();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        } while (null == map || map.isEmpty());
        return map;
    }

    /**
     * Accepts the submitted x when it is within floatX (2) pixels of the stored offset, bounds
     * included: with cacheX 120, 121.5 and 118 pass while 122.5 fails.
     */
    public static boolean ValidXValue(double paramX, int cacheX) {
        boolean flag = false;
        if (Math.abs(cacheX - paramX) <= floatX){
            flag = true;
        }
        return flag;
    }

    private static Map<String, Object> createCode() throws Exception {
        Random random = new Random();
        // nextInt(n)+1 yields 1..n, matching the 1-based keys written by initImageBuff.
        int templateNo = random.nextInt(TEMPLATE_COUNT)+1;
        int oriNo = random.nextInt(ORI_COUNT)+1;
        String templateKey = TEMPLATE_PREFIX + templateNo;
        String orikey = ORI_PREFIX + oriNo;
        byte[] template = IMAGE_BUFF.get(templateKey);
        byte[] source = IMAGE_BUFF.get(orikey);

        return pictureTemplateCut(template, source, null, null);
    }

    /**
     * Encodes the image in the given ImageIO format, then wraps the bytes through the byte[]
     * overload.
     */
    private static String imageToBase64(BufferedImage image, String type) throws Exception {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        ImageIO.write(image, type, bao);
        byte[] imagedata = bao.toByteArray();
        return imageToBase64(imagedata, type);
    }

    private static String imageToBase64(byte[] buff, String type){
        // Produces data:image/<type>;base64,<payload>, a form usable directly as an image source.
        return new StringBuilder().append("data:image/").append(type).append(";base64,").append(Base64.getEncoder().encodeToString(buff)).toString();
    }

    /**
     * pictureTemplateCut:对图片进行抠图. <br/>
     *
     * @param template
     * @param background
     * @return
     * @throws Exception
     */
    private static Map<String, Object> pictureTemplateCut(byte[] template, byte[] background, byte[] dressUpLight, byte[] dressUpDark) throws Exception {
        Map<String, Object> pictureMap = new HashMap<String, Object>();

        //读取模板图片
        BufferedImage templateImage = ImageIO.read(new ByteArrayInputStream(template));
        //读取背景图片
        BufferedImage backgroundImage = ImageIO.read(new ByteArrayInputStream(background));
        //生成随机数,截取模板范围内的图
        int xpos = generateCutoutCoordinatesX(templateImage.getWidth());
        // Offsets are derived from the template size so that i+xpos and j+ypos stay inside the 286
        // by 158 background for every template pixel in the loop below.
        int ypos = generateCutoutCoordinatesY(templateImage.getHeight());

        //滑块图
        BufferedImage sliderImage = new BufferedImage(templateImage.getWidth(), templateImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);

        // Visits every template pixel but touches only shape pixels; the background is edited in
        // place, so the slider copy in the else branch must read the pixel before it is darkened.
        for (int i = 0; i < templateImage.getWidth(); i++) {
            for (int j = 0; j < templateImage.getHeight(); j++) {
                if(isValidOnTempalte(templateImage.getRGB(i, j))){
                    //处理边界问题
                    boolean edge = isEdgeOnTemplate(i,j,templateImage);
                    if(edge){
                        // Border pixels turn opaque white in both images, drawing the same outline
                        // around the slider and around the hole.
                        sliderImage.setRGB(i, j, Color.WHITE.getRGB());
                        backgroundImage.setRGB(i+xpos,j+ypos,Color.WHITE.getRGB());
                    }else{
                        sliderImage.setRGB(i, j, backgroundImage.getRGB(i+xpos, j+ypos));

                        //将背景图做下处理，让抠图部分颜色变暗(原理：使图像某一局部的rgb值朝某个方向梯度变化)
                        int  rgb = backgroundImage.getRGB(i + xpos, j + ypos);
                        // Channels are unpacked low byte first, so r holds blue and b holds red,
                        // but they are packed back into the same positions, so colours are not
                        // swapped.
                        int  r = 0xFF & rgb;
                        int  g = 0xFF & rgb >> 8;
                        int  b = 0xFF & rgb >> 16;
                        // Each channel is divided by 5, and subtracting 56<<24 from a value below
                        // 2^24 wraps the top byte to 0xC8: for 0xFF6496C8 the result is
                        // 0xC8141E28.
                        rgb = r / 5 + (g/5 << 8) + (b/5 << 16) - (56 << 24);
                        backgroundImage.setRGB(i+xpos,j+ypos,rgb);
                    }
                }
            }
        }


        // tempImg is the slider and sourceImg the holed background; x and y are the offset at
        // which the slider fits back into the background.
        pictureMap.put("tempImg", imageToBase64(sliderImage, "png"));
        pictureMap.put("sourceImg", imageToBase64(backgroundImage, "png"));
        pictureMap.put("x", xpos);
        pictureMap.put("y", ypos);
        return pictureMap;
    }

    /**
     * Paints one image over another with its top-left corner at (x, y), then disposes the
     * Graphics2D obtained from getGraphics.
     */
    private static void dressUp(BufferedImage target, BufferedImage dressUp, int x, int y){
        Graphics2D g = (Graphics2D)target.getGraphics();
        g.drawImage(dressUp, x, y, null);
        g.dispose();
    }

    //模板该像素是否属于抠图区域
    private static boolean isValidOnTempalte(int rgb) {
        // getRGB returns ARGB, so a value of zero or below is either fully transparent black or a
        // pixel with alpha of 128 or more; those pixels form the cutout shape.
        if(rgb!=0xFFFFFF && rgb<= 0){
            return true;
        }else{
            return false;
        }
    }

    //计算是否边界部分
    private static boolean isEdgeOnTemplate(int i,int j,BufferedImage template){
        // A shape pixel counts as border when its vertical neighbour toward the nearer top or
        // bottom half, or its horizontal neighbour toward the nearer left or right half, lies
        // outside the shape; only one neighbour per axis is tested.
        int x = i;
        int y = j;
        int width = template.getWidth();
        int height = template.getHeight();
        int offset = 1; ///<邻域偏移量
        if(y<height/2){//处理抠图上半部分边缘
            int k = offset;
            // The loop shrinks the step until j-k is not negative, so j=0 settles on y=0; a
            // neighbour on row 0 counts as border, which makes shape pixels in rows 0 and 1 edge
            // pixels.
            while((y = j -k)<0){
                k--;
                if(k<0){
                    break;
                }
            }
            if(y== 0){
                return true;
            }

            if(!isValidOnTempalte(template.getRGB(x,y))){
                return true;
            }
        }else{//处理抠图下半部分边缘
            int k = offset;
            // Mirror of the upper case: with height 50, j=48 and j=49 both give y=49 and count as
            // border.
            while((y = j + k)>height-1){
                k--;
                if(k<0){
                    break;
                }
            }
            if(y == height-1){
                return true;
            }
            if(!isValidOnTempalte(template.getRGB(x,y))){
                return true;
            }
        }
        // Restores y so the horizontal check uses the pixel's own row; x is still i at this point.
        y = j;
        if(x<width/2){//处理抠图左半部分边缘
            int k = offset;
            while((x = i-k)<0){
                k--;
                if(k<0){
                    break;
                }
            }
            if(x == 0){
                return true;
            }
            if(!isValidOnTempalte(template.getRGB(x,y))){
                return true;
            }
        }else{//处理抠图右半部分边缘
            int k = offset;
            while((x = i + k)>width-1){
                k--;
                if(k<0){
                    break;
                }
            }
            if(x == width-1){
                return true;
            }
            if(!isValidOnTempalte(template.getRGB(x,y))){
                return true;
            }
        }
        return false;
    }

    /**
     * pictureTemplatesCut:对图片进行抠图. <br/>
     *
     * @param templateFile
     * @param oriis
     * @return
     * @throws Exception
     */
    @Deprecated
    private static Map<String, Object> pictureTemplatesCut(InputStream templateFile, InputStream oriis,String templateType, String targetType) throws Exception {
        // Stream-based path: it crops the background region with an ImageReader, shapes the crop
        // through DealCutPictureByTemplate, and rebuilds the full background with
        // DealOriPictureByTemplate.
        Map<String, Object> pictureMap = new HashMap<String, Object>();
        if(StringUtils.isEmpty(templateType) || StringUtils.isEmpty(targetType))
            throw new RuntimeException("file type is empty");

        // The background stream is buffered into memory so it can be decoded twice, once for the
        // cropped region and again after reset for the whole image.
        ByteArrayOutputStream oriBuffOutPutStream = new ByteArrayOutputStream();
        IOUtils.copy(oriis, oriBuffOutPutStream);
        ByteArrayInputStream oriBuff = new ByteArrayInputStream(oriBuffOutPutStream.toByteArray());

        //读取模板图片
        BufferedImage imageTemplate = ImageIO.read(templateFile);
        //获得抠图模板图片的
        int WIDTH = imageTemplate.getWidth();
        int HEIGHT = imageTemplate.getHeight();

        //生成随机数,截取模板范围内的图
        int xpos=generateCutoutCoordinatesX(WIDTH);
        int ypos=generateCutoutCoordinatesY(HEIGHT);

        //创建抠图画布，并设置画布背景色为白色
        BufferedImage newImage = new BufferedImage(WIDTH, HEIGHT, imageTemplate.getType());
        Graphics2D graphics = newImage.createGraphics();
        graphics.setBackground(Color.white);

        //抠图图片
        BufferedImage targetImageNoDeal = getTargetArea(xpos, ypos, WIDTH, HEIGHT, oriBuff, targetType);

        //处理滑块图片
        DealCutPictureByTemplate(targetImageNoDeal,imageTemplate,newImage);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setStroke(new BasicStroke(5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        graphics.drawImage(newImage, 0, 0, null);
        graphics.dispose();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(newImage, "png", os);
        byte[] newImages = os.toByteArray();

        pictureMap.put("tempImg",imageToBase64(newImages,"png"));

        //对原图做处理（将原图根据抠图模板位置，使之缺块）
        oriBuff.reset();
        // The reset above returns the ByteArrayInputStream to its mark, which is position 0 since
        // none was set, so this read decodes the full image again.
        BufferedImage oriImage = ImageIO.read(oriBuff);
        byte[] oriCopyImages = DealOriPictureByTemplate(oriImage, imageTemplate, xpos, ypos);

        pictureMap.put("sourceImg",imageToBase64(oriCopyImages,"png"));
        pictureMap.put("x", xpos);
        pictureMap.put("y", ypos);
        return pictureMap;
    }

    /**
     * 根据模板切图
     * <p>
     * 1.分析原图和模板获取模板应该截图的区域对应原图上的x，y坐标和长宽 挖原图
     * 2.在新建图片上画出模板的形状 标记模板
     *
     * @param oriImage
     * @param templateImage
     * @param x
     * @param y
     * @throws Exception
     */
    private static byte[] DealOriPictureByTemplate(BufferedImage oriImage, BufferedImage templateImage, int x, int y) throws Exception {
        // The copy is TYPE_4BYTE_ABGR so the darkened hole can hold partial alpha.
        BufferedImage ori_copy_image = new BufferedImage(oriImage.getWidth(),
                oriImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        // getData arrays are indexed [x][y], so the outer length is the width and the inner length
        // the height.
        int[][] oriImageData = getData(oriImage);// 原始图片数据
        int[][] templateImageData = getData(templateImage);// 模板图片数据

        //原图统一透明度
        for (int i = 0; i < oriImageData.length; i++) {
            for (int j = 0; j < oriImageData[0].length; j++) {
                int  rgb = oriImage.getRGB(i, j);
                int  r = 0xFF & rgb;
                int  g = 0xFF & rgb >> 8;
                int  b = 0xFF & rgb >> 16;
                // Subtracting 1<<24 from a 24-bit colour sets the top byte to 0xFF, so every
                // copied pixel is fully opaque whatever the source alpha.
                rgb = r + (g << 8) + (b << 16) - (1 << 24);
                ori_copy_image.setRGB(i, j, rgb);
            }
        }

        for (int i = 0; i < templateImageData.length; i++) {
            for (int j = 0; j < templateImageData[i].length; j++) {
                // Template coordinates are shifted by (x, y) into the background; the offsets from
                // the generator keep them in range.
                if (isOnTemplate(i, j, templateImageData)) {

                    //将背景图将要抠图周围部分颜色变暗
                    int  rgb_ori = ori_copy_image.getRGB(x + i, y + j);
                    int  r = 0xFF & rgb_ori;
                    int  g = 0xFF & rgb_ori >> 8;
                    int  b = 0xFF & rgb_ori >> 16;

                    //处理边界问题
                    if(isEdge(i,j,templateImageData)){
                        rgb_ori = Color.WHITE.getRGB();
                    }else{
                        //周围部分颜色变暗
                        rgb_ori = r / 5 + (g / 5 << 8) + (b / 5 << 16) - (56 << 24);
                    }
                    // Edge pixels become white and the rest are darkened with the same divide-by-5
                    // and 0xC8 alpha formula used in pictureTemplateCut.
                    ori_copy_image.setRGB(x + i, y + j, rgb_ori);
                }
            }
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(ori_copy_image, "png", os);
        // Returns the holed background as PNG bytes.
        byte[] b = os.toByteArray();// 将缺块后的原图复制一份
        return b;
    }

    /**
     * 生成抠图图片
     *
     * @param oriImage
     * @param templateImage
     * @param targetImage
     * @return
     * @throws Exception
     */
    private static BufferedImage DealCutPictureByTemplate(BufferedImage oriImage,
                                                          BufferedImage templateImage, BufferedImage targetImage) throws Exception {
        // oriImage here is the crop already cut to the template's size, so crop and template share
        // indices and no offset is added.
        int[][] oriImageData = getData(oriImage); // 原始图片数据
        int[][] templateImageData = getData(templateImage);// 模板图片数据
        //新建的图像
        for (int i = 0; i < templateImageData.length; i++) {
            for (int j = 0; j < templateImageData[i].length; j++) {
                if (isOnTemplate(i, j, templateImageData)) {
                    //处理边界问题
                    if(isEdge(i,j,templateImageData)){
                        targetImage.setRGB(i, j, Color.WHITE.getRGB());
                    }else{
                        targetImage.setRGB(i, j, oriImageData[i][j]);
                    }
                }
            }
        }
        return targetImage;
    }

    /**
     * 计算备选扣块坐标在轮廓边缘
     *
     * @param i
     * @param j
     * @param template
     * @return
     */
    private static boolean isEdge(int i, int j, int[][] template) {
        // Same neighbour test as isEdgeOnTemplate but on the [x][y] array from getData, so width
        // is the outer length and height the inner one.
        int width = template.length;
        int height = template[i].length;
        int x = i; ///<x坐标
        int y = j; ///<y坐标
        int offset = 1; ///<邻域偏移量
        if(y<height/2){//处理抠图上半部分边缘
            int k = offset;
            while((y = j -k)<0){
                k--;
                if(k<0){
                    break;
                }
            }
            if(y== 0){
                return true;
            }

            if(! isOnTemplate(x,y,template)){
                return true;
            }
        }else{//处理抠图下半部分边缘
            int k = offset;
            while((y = j + k)>height-1){
                k--;
                if(k<0){
                    break;
                }
            }
            if(y == height-1){
                return true;
            }
            if(!isOnTemplate(x,y,template)){
                return true;
            }
        }
        y = j;
        if(x<width/2){//处理抠图左半部分边缘
            int k = offset;
            while((x = i-k)<0){
                k--;
                if(k<0){
                    break;
                }
            }
            if(x == 0){
                return true;
            }
            if(!isOnTemplate(x,y,template)){
                return true;
            }
        }else{//处理抠图右半部分边缘
            int k = offset;
            while((x = i + k)>width-1){
                k--;
                if(k<0){
                    break;
                }
            }
            if(x == width-1){
                return true;
            }
            if(!isOnTemplate(x,y,template)){
                return true;
            }
        }
        return false;
    }

    /**
     * 计算备选扣块坐标在模版内
     *
     * @param x
     * @param y
     * @param template
     * @return
     */
    private static boolean isOnTemplate(int x, int y, int[][] template) {
        // Same rule as isValidOnTempalte, applied to a pixel cached in the array.
        int  rgb = template[x][y];
        if(rgb!=0xFFFFFF && rgb<= 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * getTargetArea: 抠图获取小图<br/>
     *
     * @param x
     * @param y
     * @param targetWidth
     * @param targetHeight
     * @param ois
     * @param filetype
     * @return
     * @throws Exception
     */
    private static BufferedImage getTargetArea(int x,int y,int targetWidth,int targetHeight,InputStream ois,String filetype)
            throws Exception {
        // Takes the first registered reader for the format name; next() throws
        // NoSuchElementException when there is none.
        Iterator<ImageReader> imageReaderList = ImageIO
                .getImageReadersByFormatName(filetype);
        ImageReader imageReader = imageReaderList.next();

        try (ImageInputStream iis = ImageIO.createImageInputStream(ois)) {
            imageReader.setInput(iis, true);
            ImageReadParam param = imageReader.getDefaultReadParam();
            // Only the region starting at (x, y) with the template's width and height is decoded.
            Rectangle rec = new Rectangle(x, y, targetWidth,targetHeight);
            param.setSourceRegion(rec);
            return imageReader.read(0, param);
        }
    }

    /**
     * getData:获取图片的像素数据<br/>
     *
     * @param bimg
     * @return
     * @throws Exception
     */

    private static int[][] getData(BufferedImage bimg) throws Exception {
        // Column-major copy: data[x][y] holds the ARGB pixel at (x, y).
        int[][] data = new int[bimg.getWidth()][bimg.getHeight()];
        for(int i=0;i<bimg.getWidth();i++){
            for(int j=0;j<bimg.getHeight();j++){
                data[i][j] = bimg.getRGB(i, j);
            }
        }
        return data;
    }


    /**
     * 随机生成Xpos
     *
     * @param WIDTH
     * @return
     */
    private static int generateCutoutCoordinatesX(int WIDTH){
        int xpos = 0;
        // nextInt(diff-100)+100 yields 100..diff-1, leaving at least 100 pixels left of the hole.
        // A 60-pixel template gives diff 226 and x in 100..225, so x+59 stays within column 285.
        // nextInt needs a positive bound, so templates must be narrower than 186 pixels.
        int widthDifference = SlideVerifyUtil.ORI_WIDTH-WIDTH;

        if(widthDifference<=0){
            // A template at least as wide as the background falls back to a fixed offset of 5.
            xpos = 5;
        }else{
            Random random = new Random();
            xpos = random.nextInt(widthDifference-100)+100;
        }
        return xpos;
    }
    /**
     * 随机生成Ypos
     *
     * @param HEIGHT
     * @return
     */
    private static int generateCutoutCoordinatesY(int HEIGHT){
        int ypos = 0;
        // nextInt(diff-4)+5 yields 5..diff. A 60-pixel template gives diff 98 and y in 5..98, so
        // the bottom row 98+59=157 fits a 158-pixel background. Templates must be shorter than 154
        // pixels for the bound to be positive.
        int heightDifference = SlideVerifyUtil.ORI_HEIGHT -HEIGHT;

        if(heightDifference<=0){
            ypos = 5;
        }else{
            Random random = new Random();
            ypos = random.nextInt(heightDifference-4)+5;
        }
        return ypos;
    }

}
